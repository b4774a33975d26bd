package com.altevan.tizkor.sefira;

import android.app.Application;
import android.content.SharedPreferences;

import com.altevan.tizkor.sefira.activity.SettingsActivity;

/**
 * Application class that performs preference migration.
 */
public class SefiraApp extends Application
{
  @Override
  public void onCreate()
  {
    // Migration runs before any component reads "TizkorPrefs", so the rest of the code can assume
    // the current keys.
    super.onCreate();
    // Migrate preferences at startup
    SharedPreferences prefs = getSharedPreferences("TizkorPrefs", MODE_PRIVATE);
    SettingsActivity.migratePreferences(prefs);
  }
}
