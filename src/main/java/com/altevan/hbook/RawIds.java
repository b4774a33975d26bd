/*
 * Fixed raw resource ids, paired with same-named DrawableIds entries.
 */
package com.altevan.hbook;

public final class RawIds {
	public static final int fb = 2131099657;
	public static final int fb3 = 2131099658;
	public static final int fb4 = 2131099659;
}
