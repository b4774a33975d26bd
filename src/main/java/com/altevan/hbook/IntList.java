/*
 * Growable int list: storage starts at 16 slots and doubles when full, so the 17th add grows it to
 * 32; toArray copies only the used part.
 */
package com.altevan.hbook;

public class IntList {
	private int[] elements;
	private int size;
	
	public IntList() {
		elements = new int[16];
	}
	
	private void grow() {
		int length = elements.length;
		int[] tmp = new int[2 * length];
		System.arraycopy(elements, 0, tmp, 0, length);
		elements = tmp;
	}
	
	public void add(int newElement) {
		size++;
		if (size > elements.length) grow();
		elements[size - 1] = newElement;
	}
	
	public int[] toArray() {
		int[] result = new int[size];
		System.arraycopy(elements, 0, result, 0, size);
		return result;
	}
}
