package com.altevan.tizkor.sefira.activity;

import android.support.v4.view.co;

/**
 * Listen for page switches, and update the action bar selection.
 */
class LagBaomerActionBarListener
extends co
{
	final LagBaomerActivity activity;
    final android.support.v7.app.a actionBar;

    LagBaomerActionBarListener(
        LagBaomerActivity activity,
        android.support.v7.app.a actionBar) {

        this.activity    = activity;
        this.actionBar   = actionBar;
    }

    @Override
    public void a(int position) {
        actionBar.a(position);
    }
}
