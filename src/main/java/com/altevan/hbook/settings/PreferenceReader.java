package com.altevan.hbook.settings;

import android.content.SharedPreferences;

/**
 * Reads display mode, niqqud and size from preferences; size may depend on mode.
 */
public interface PreferenceReader {
	int readMode(SharedPreferences prefs);
	boolean readNiqqud(SharedPreferences prefs);
	int readSize(SharedPreferences prefs, int mode);
}
