/*
 * Takes each checkbox toggle of a multi-choice dialog and does nothing with it. The dialog's list
 * view keeps the checked positions, where HomeDaySelectListener reads them back.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.DialogInterface;

class HomeMultiChoiceListener
implements DialogInterface.OnMultiChoiceClickListener
{
    final HomeActivity activity;

    HomeMultiChoiceListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
