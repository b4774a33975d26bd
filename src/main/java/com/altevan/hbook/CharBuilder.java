/*
 * Collects chars one at a time in a growable array, and toCharArray returns a copy trimmed to the
 * number of chars appended.
 */
package com.altevan.hbook;

public class CharBuilder {
	private char[] buffer;
	private int length;

	public CharBuilder() {
		buffer = new char[16];
	}

	public CharBuilder(int initalSize) {
		if (initalSize <= 0) {
			throw new IllegalArgumentException("initalSize cannot be 0 or negative");
		}
		buffer = new char[initalSize];
	}

	private void grow() {
		int oldSize = buffer.length;
		int newSize = oldSize * 2;
		char[] newBuffer = new char[newSize];
		System.arraycopy(buffer, 0, newBuffer, 0, oldSize);
		buffer = newBuffer;
	}

	/**
	 * length is bumped before the write, so a full buffer doubles first; with 16 slots, the 17th
	 * char grows the buffer to 32.
	 */
	public void append(char ch) {
		length++;
		if (length > buffer.length) {
			grow();
		}
		buffer[length - 1] = ch;
	}

	public char[] toCharArray() {
		char[] newBuffer = new char[length];
		System.arraycopy(buffer, 0, newBuffer, 0, length);
		return newBuffer;
	}
}
