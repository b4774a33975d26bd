package com.altevan.tizkor.sefira.activity;

import android.view.View;
import android.widget.TextView;

/* Cached views of one chart row. */
class DayViewHolder {
    /**
     * Any field may be null when the row layout lacks that view.
     */
    TextView dayLabel;
    View     countedMark;
    TextView weekdayLabel;
    TextView dateLabel;
}
