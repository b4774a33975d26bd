package com.altevan.hbook.settings;

import android.content.SharedPreferences;

/**
 * Reads display mode, wrapping and size from preferences; size may depend on mode.
 */
public interface PreferenceReader {
	int readMode(SharedPreferences prefs);
	boolean readWrapping(SharedPreferences prefs);
	int readSize(SharedPreferences prefs, int mode);
}
