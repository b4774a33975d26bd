/*
 * Dialog button that only cancels its dialog; it does nothing else.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.DialogInterface;

class HomeCancelListener
implements DialogInterface.OnClickListener
{
    final HomeActivity activity;

    HomeCancelListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
