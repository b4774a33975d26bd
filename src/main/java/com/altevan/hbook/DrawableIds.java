/*
 * Fixed drawable resource ids, passed to FontCache.getFont with the matching RawIds values.
 */
package com.altevan.hbook;

public final class DrawableIds {
	public static final int fb = 2130837590;
	public static final int fb3 = 2130837591;
	public static final int fb3_i = 2130837592;
	public static final int fb4 = 2130837593;
	public static final int fb4_i = 2130837594;
	public static final int fb_i = 2130837595;
}
