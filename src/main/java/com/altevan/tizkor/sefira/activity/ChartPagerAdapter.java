package com.altevan.tizkor.sefira.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.ac;

import com.altevan.tizkor.sefira.fragments.SongFragment;

class ChartPagerAdapter
extends ac
{
    public ChartPagerAdapter(android.support.v4.app.u fm) {
        super(fm);
    }

    /**
     * Return a different SongFragment for each level.
     */
    @Override
    public Fragment a(int level) {
        Fragment fragment = SongFragment.newInstance(level);
        return fragment;
    }

    /**
     * Return one for each level (0, 1, 2):
     */
    @Override
    public int b() {
        // Must match the cases in c(); a larger count would fall through to the default title.
        return 3;
    }

    @Override
    public CharSequence c(int level) {
        CharSequence pageTitle;
        switch (level) {
            case 0:  pageTitle = "בר יוחאי"; break;
            case 1:  pageTitle = "ואמרתם כה לחי"; break; 
            case 2:  pageTitle = "אמר רבי עקיבא"; break;
            // Levels outside 0..2 use the superclass title.
            default: pageTitle = super.c(level);
            }
        return pageTitle;
    }
}
