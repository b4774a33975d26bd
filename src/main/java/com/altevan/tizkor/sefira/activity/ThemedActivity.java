package com.altevan.tizkor.sefira.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.altevan.tizkor.sefira.core.CompatHelper;
import com.altevan.tizkor.sefira.lite.R;

/**
 * Base activity that applies the saved theme.
 */
public class ThemedActivity
extends android.support.v7.app.AppCompatActivity
{
    private int    themeId;
    protected SharedPreferences prefs;

    // Restart the activity if the saved theme differs from the applied one:
    protected boolean applyThemeChange() {
        // Missing theme reads as 1, matching the default chosen in onCreate.
        if (prefs.getInt("theme", 1 /*light*/) != themeId) {
            CompatHelper.restartActivity(this);
            return true;
        }

        return false;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences("TizkorPrefs", 0);

        // Only 2 selects dark; any other stored value gives the light theme with themeId 1.
        if (prefs.getInt("theme", 1 /*light*/)  == 2) {
            setTheme(R.style.ThemeSefiraDark); // set dark theme
            themeId = 2;
        }
        else {
            themeId = 1;
        }

        // setTheme must come before super.onCreate so views are built with the chosen theme.
        super.onCreate(savedInstanceState);
    }
}
