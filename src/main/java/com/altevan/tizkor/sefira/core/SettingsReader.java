package com.altevan.tizkor.sefira.core;

import android.content.SharedPreferences;

import com.altevan.hbook.settings.PreferenceReader;

/**
 * Default font size is 18 in mode 1 (system font) and 26 otherwise. Mode defaults to 0 and niqqud
 * defaults to on.
 */
final class SettingsReader implements PreferenceReader {

	@Override
	public int readSize(SharedPreferences sh, int mode) {
		int size;
		if (mode == 1) {
			size = sh.getInt("sfs", 18);
		} else
			size = sh.getInt("cfs", 26);
		return size;
	}

	@Override
	public int readMode(SharedPreferences sh) {
		return sh.getInt("fm", 0);
	}

	@Override
	public boolean readNiqqud(SharedPreferences sh) {
		return sh.getBoolean("niqqud", true);
	}
}
