/*
 * Confirmation dialog shown before a future day is checked on the chart. The day number travels in
 * the fragment arguments so it survives recreation. Its buttons hand the same day to
 * FutureYesClickListener, which toggles the day, and to FutureNoClickListener, which only logs.
 */
package com.altevan.tizkor.sefira.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.lite.R;

/**
 * Prompts the user when checking a day in the future
 */
public class FutureCheckDialog extends DialogFragment {
    public FutureCheckDialog() {

    }

    public static FutureCheckDialog newInstance(int sef) {
        FutureCheckDialog frag = new FutureCheckDialog();
        Bundle args = new Bundle();
        args.putInt("sef", sef);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int sef=getArguments().getInt("sef",0);
        // A missing or zero "sef" argument is logged to analytics, and the base DialogFragment
        // dialog is returned instead of the prompt.
        if (sef==0) {
            AnalyticsHelper.sendScreenView(getActivity(),"DialogFutureCheckFragment got 0 for sef", false);
            return super.onCreateDialog(savedInstanceState);
        }
        // The title is just the day number; for example sef 12 shows "12" above the future-day
        // message.
        return
                new AlertDialog.Builder(getActivity())
                        .setTitle(Integer.toString(sef))
                        .setMessage(R.string.future_sefira)
                        .setPositiveButton(R.string.yes, new FutureYesClickListener(this,sef))
                        .setNegativeButton(R.string.no, new FutureNoClickListener(this,sef))
                        .create();

    }
}
