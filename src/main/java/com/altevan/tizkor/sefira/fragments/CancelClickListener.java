/*
 * Negative-button listener for LongPressDialog. onClick does nothing, so pressing the button only
 * lets the dialog close.
 */
package com.altevan.tizkor.sefira.fragments;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LongPressDialog fragment;

    CancelClickListener(LongPressDialog fragment) {

        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
