/*
 * Last applied mode and size; -1 after reset forces a rebuild.
 */
package com.altevan.hbook.settings;

public class SettingsState {
	public int mode;
	public int size;
	public SettingsState() {
		reset();
	}
	public void reset() {
		mode = -1;
		size = -1;
	}
}
