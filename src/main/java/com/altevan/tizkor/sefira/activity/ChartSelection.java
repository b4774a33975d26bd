package com.altevan.tizkor.sefira.activity;

/**
 * Holds the chart's current selection; the row of dueDay is highlighted.
 */
class ChartSelection {
    public int          dueDay;
    public int          todayDay;
}
