package com.altevan.hbook;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Caches the most recently created <code>BitmapFont</code> object.
 * 
 */

public class FontCache {
	// key of the cached font
	private static int cachedAtlasId;
	private static int cachedMetricsId;
	private static boolean cachedLarge;
 	private static WeakReference cachedFont;

	public static BitmapFont getFont(Context context, int atlasId, int metricsId) {
		return getFont(context, atlasId, metricsId, false);
	}

	/**
	 * Keeps only one font, keyed by atlas, metrics and flag; a weak reference lets it be collected,
	 * after which a new one is built.
	 */
	public static BitmapFont getFont(Context context, int atlasId, int metricsId, boolean large) {
		BitmapFont font = null;
		if (atlasId != cachedAtlasId || metricsId != cachedMetricsId || large != cachedLarge || cachedFont == null) {
			font = null;
		} else {
			font = (BitmapFont) cachedFont.get();
		}
		if (font == null) {
			// Any key mismatch or collected font replaces the cache with the new font and key.
			cachedFont = null;
			font = new BitmapFont(context, atlasId, metricsId, large);
			cachedFont = new WeakReference(font);
			cachedAtlasId = atlasId;
			cachedMetricsId = metricsId;
			cachedLarge = large;
		}
		return font;
	}
}
