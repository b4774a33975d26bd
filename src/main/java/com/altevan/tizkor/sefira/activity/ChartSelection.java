package com.altevan.tizkor.sefira.activity;

/**
 * Holds the chart's current selection; rows whose month matches are highlighted.
 */
class ChartSelection {
    public int          selectedMonth;
    public int          selectedYear;
}
