/*
 * Dialog shown on a long press of a chart day, offering a preview and, for days already due, a
 * catch-up entry. The day and a not-yet-due flag are stored in the arguments.
 * ChartItemClickListener handles the list choice, and CancelClickListener handles the negative
 * button.
 */
package com.altevan.tizkor.sefira.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.lite.R;

public class LongPressDialog extends DialogFragment {

    public LongPressDialog() {

    }

    public static LongPressDialog newInstance(int sef, boolean notYetDue) {
        LongPressDialog frag = new LongPressDialog();
        Bundle args = new Bundle();
        args.putInt("sef", sef);
        // The key "f" holds the notYetDue flag and defaults to false when read back.
        args.putBoolean("f", notYetDue);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items;
        boolean notYetDue=getArguments().getBoolean("f",false);
        int day=getArguments().getInt("sef", 0);
        // A zero day means the argument is missing; the dialog logs it and falls back to the base
        // DialogFragment dialog.
        if (day==0) {
            AnalyticsHelper.sendScreenView(getActivity(),"DialogForChartLongPress got 0 for sef", false);
            return super.onCreateDialog(savedInstanceState);
        }

        // The array's order must match ChartItemClickListener, where index 0 is preview and 1 is
        // catch-up. A day not yet due gets only the preview entry, so index 1 can never be chosen
        // for it.
        if (notYetDue)
            items=new CharSequence[1];
        else
            items=new CharSequence[2];
        items[0]=getString(R.string.long_press_preview);
        if (!notYetDue)
            items[1]=getString(R.string.long_press_catch_up);

        String title="Day "+day;

        return new AlertDialog.Builder(
                getActivity())
                .setTitle(title).setItems(items, new ChartItemClickListener(this,day))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .create();

    }
}
