/*
 * Keeps the action bar's navigation in step with the ViewPager. Whenever a page is selected, the
 * item with the same index is selected in the action bar.
 */
package com.altevan.tizkor.sefira.activity;

import android.support.v4.view.ViewPager;

/**
 * Listen for page switches, and update the action bar selection.
 */
class LagBaomerActionBarListener
extends ViewPager.SimpleOnPageChangeListener
{
	final LagBaomerActivity activity;
    final android.support.v7.app.ActionBar actionBar;

    LagBaomerActionBarListener(
        LagBaomerActivity activity,
        android.support.v7.app.ActionBar actionBar) {

        this.activity    = activity;
        this.actionBar   = actionBar;
    }

    @Override
    public void onPageSelected(int position) {
        // Page positions and navigation item indexes must match one to one.
        actionBar.setSelectedNavigationItem(position);
    }
}
