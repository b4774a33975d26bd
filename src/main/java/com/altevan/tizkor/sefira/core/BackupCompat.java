/*
 * Tells the Android backup service that the app's backed-up data has changed, so a backup is
 * scheduled.
 */
package com.altevan.tizkor.sefira.core;

import android.annotation.TargetApi;
import android.app.backup.BackupManager;
import android.content.Context;

@TargetApi(8)
public class BackupCompat {
	public static void notifyBackupChanged(Context c){
        BackupManager b = new BackupManager(c);
        b.dataChanged();
	}

}
