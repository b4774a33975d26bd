package com.altevan.tizkor.sefira.activity;

/** Holds info for a chart day. */
class ChartDay {
    /**
     * label doubles as the preference key for the counted flag.
     */
    public int omerDay;
    public String label;
}
