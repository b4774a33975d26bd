/*
 * Attribute array for SimpleView, and doInverse's index into it.
 */
package com.altevan.hbook;

public final class StyleableIds {
	public static final int com_altevan_hbook_SimpleView_doInverse = 0;
	public static final int[] com_altevan_hbook_SimpleView = new int[]{
		2130772147
	};
}
