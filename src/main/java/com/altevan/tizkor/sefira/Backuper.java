/*
 * Backs up the TizkorPrefs and SefiraChart preference files under one helper key. After a restore
 * it removes the ringtone preference when the stored sound URI cannot be resolved on this device.
 */
package com.altevan.tizkor.sefira;

import android.annotation.SuppressLint;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import java.io.IOException;

@SuppressLint("NewApi")
public class Backuper extends BackupAgentHelper
{
	@Override
	public void onCreate()
	{
        // The file names match those that AlarmReceiver reads, so settings and the ticked-day
        // chart are restored together.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "TizkorPrefs", "SefiraChart");
        addHelper("myprefs", helper);
	}
	
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException
	{
		// The superclass writes the restored files first, so the read that follows sees the
		// restored ringtone value.
		super.onRestore(data, appVersionCode, newState);

		// remove any dead ringtone URIs...
		SharedPreferences prefs = getSharedPreferences("TizkorPrefs", MODE_PRIVATE);
		Uri uri = WeekdayStrings.parseSoundUri(prefs.getString("ringtone", "DEFAULT"));
		// A null URI, or the system default notification sound, is left untouched.
		if(uri == null || uri.equals(Settings.System.DEFAULT_NOTIFICATION_URI))
			return;
		
		try
		{
			// A null MIME type means no content provider answers for this URI, so the saved
			// ringtone is removed.
			String s = getContentResolver().getType(uri);
			if(s == null)
				prefs.edit().remove("ringtone").commit();
		}
		catch(SecurityException e)
		{ // no permission to read the URI
			prefs.edit().remove("ringtone").commit();
		}
	}
}
