/*
 * Receiver of applied settings; supplies the SettingsState that SettingsApplier reads and updates.
 */
package com.altevan.hbook.settings;

import android.text.TextPaint;

import com.altevan.hbook.BitmapFont;

public interface SettingsTarget {
	SettingsState getState();
	void applyPaint(TextPaint paint, int size);
	void applyFont(BitmapFont font, int size);
	void setNiqqud(boolean withNiqqud);
}
