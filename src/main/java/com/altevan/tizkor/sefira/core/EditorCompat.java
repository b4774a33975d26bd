/*
 * Saves preference edits with apply(). CompatHelper calls this only on API 9 and up.
 */
package com.altevan.tizkor.sefira.core;

import android.annotation.TargetApi;
import android.content.SharedPreferences;

public class EditorCompat {
	@TargetApi(9)
	public static void applyEdits(SharedPreferences.Editor edit){
		edit.apply();
	}
}
