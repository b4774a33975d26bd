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

    public static LongPressDialog newInstance(int sef, boolean f) {
        LongPressDialog frag = new LongPressDialog();
        Bundle args = new Bundle();
        args.putInt("sef", sef);
        args.putBoolean("f", f);
        frag.g(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items;
        boolean f=g().getBoolean("f",false);
        int day=g().getInt("sef", 0);
        if (day==0) {
            AnalyticsHelper.sendScreenView(h(),"DialogForChartLongPress got 0 for sef", false);
            return super.onCreateDialog(savedInstanceState);
        }

        if (f)
            items=new CharSequence[1];
        else
            items=new CharSequence[2];
        items[0]=a(R.string.long_press_preview);
        if (!f)
            items[1]=a(R.string.long_press_catch_up);

        String title="Day "+day;

        return new AlertDialog.Builder(
                h())
                .setTitle(title).setItems(items, new ChartItemClickListener(this,day))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .create();

    }
}
