package com.altevan.tizkor.sefira.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.altevan.tizkor.sefira.fragments.PreviewFragment;

/**
 * A page adapter with one PreviewFragment per Omer day.
 */
public class PreviewPagerAdapter
extends FragmentStatePagerAdapter
{
    /**
     * Forty-nine pages, one per Omer day.
     */
    final static private int numItems = 49;

    /**
     * The state adapter drops off-screen fragments and keeps only their saved state, which suits
     * 49 pages.
     */
    public PreviewPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    /**
     * Return a PreviewFragment for each position (index) in the list.
     */
    @Override
    public Fragment getItem(int index) {
        // We'll ask for the Nth Omer Day (1-based).
        return PreviewFragment.newInstance(index + 1);
    }

    /**
     * One page per Omer day.
     */
    @Override
    public int getCount() {
        // Positions 0 to 48 map to days 1 to 49 in getItem.
        return numItems;
    }
}
