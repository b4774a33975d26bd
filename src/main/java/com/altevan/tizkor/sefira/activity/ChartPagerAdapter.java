package com.altevan.tizkor.sefira.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.altevan.tizkor.sefira.fragments.SongFragment;

class ChartPagerAdapter
extends FragmentPagerAdapter
{
    public ChartPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    /**
     * Return a different SongFragment for each level.
     */
    @Override
    public Fragment getItem(int level) {
        Fragment fragment = SongFragment.newInstance(level);
        return fragment;
    }

    /**
     * Return one for each level (0, 1, 2):
     */
    @Override
    public int getCount() {
        // Must match the cases in getPageTitle(); a larger count would fall through to the default title.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int level) {
        CharSequence pageTitle;
        switch (level) {
            case 0:  pageTitle = "בר יוחאי"; break;
            case 1:  pageTitle = "ואמרתם כה לחי"; break; 
            case 2:  pageTitle = "אמר רבי עקיבא"; break;
            // Levels outside 0..2 use the superclass title.
            default: pageTitle = super.getPageTitle(level);
            }
        return pageTitle;
    }
}
