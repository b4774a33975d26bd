package com.altevan.tizkor.sefira.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.altevan.tizkor.sefira.fragments.SongFragment;

/**
 * This adapter keeps every page's fragment once made, which suits three pages.
 */
class SongPagerAdapter
extends FragmentPagerAdapter
{
    public SongPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    /**
     * Return a different SongFragment for each song.
     */
    @Override
    public Fragment getItem(int song) {
        // The position is passed unchanged and 0-based, unlike the 1-based days of the preview
        // pager.
        return SongFragment.newInstance(song);
    }

    /**
     * Return one for each song (0, 1, 2):
     */
    @Override
    public int getCount() {
        // Must match the cases in getPageTitle(); a larger count would fall through to the default title.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int song) {
        CharSequence pageTitle;
        switch (song) {
            case 0:  pageTitle = "בר יוחאי"; break;
            case 1:  pageTitle = "ואמרתם כה לחי"; break; 
            case 2:  pageTitle = "אמר רבי עקיבא"; break;
            // Songs outside 0..2 use the superclass title.
            default: pageTitle = super.getPageTitle(song);
            }
        return pageTitle;
    }
}
