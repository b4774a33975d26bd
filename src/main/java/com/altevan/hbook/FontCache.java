package com.altevan.hbook;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Caches the most recently created <code>BitmapFont</code> object.
 * 
 */

public class FontCache {
	// font cached size
	private static int cachedWidth;
	private static int cachedHeight;
	private static boolean cachedFlag;
 	private static WeakReference cachedFont;

	public static BitmapFont getFont(Context context, int pixelSize, int columns) {
		return getFont(context, pixelSize, columns, false);
	}

	/**
	 * Keeps only one font, keyed by size, columns and flag; a weak reference lets it be collected,
	 * after which a new one is built.
	 */
	public static BitmapFont getFont(Context context, int pixelSize, int columns, boolean large) {
		BitmapFont font = null;
		if (pixelSize != cachedWidth || columns != cachedHeight || large != cachedFlag || cachedFont == null) {
			font = null;
		} else {
			font = (BitmapFont) cachedFont.get();
		}
		if (font == null) {
			// Any key mismatch or collected font replaces the cache with the new font and key.
			cachedFont = null;
			font = new BitmapFont(context, pixelSize, columns, large);
			cachedFont = new WeakReference(font);
			cachedWidth = pixelSize;
			cachedHeight = columns;
			cachedFlag = large;
		}
		return font;
	}
}
