/*
 * Binds an array of ChartDay entries to chart rows, one row for each slot. Each row shows the
 * day's label, which is highlighted when its omerDay equals the shared selection's dueDay. It also
 * shows a counted mark coloured from a chartPrefs flag, a weekday name worked out from the row
 * position, and the day and month for that Omer day. Rows are inflated once and then recycled,
 * with their views cached in a DayViewHolder tag.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.HebrewDate;
import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.lite.R;

class ChartDayAdapter
extends ArrayAdapter
{
    private Context          context;
    private LayoutInflater   inflater;
    private int              rowLayout;
    private ChartDay[]       days;
    /**
     * Holds the counted flags under each day's label; a missing key reads as not counted.
     */
    private SharedPreferences prefs;
    /**
     * Weekday index of row 0, expected in 0..6 so that one wrap in getView is enough.
     */
    private int              firstWeekday;
    /**
     * Held by reference, so a caller that changes dueDay and then redraws moves the highlight.
     */
    private ChartSelection   selection;
    private HebrewDate       dateConverter = new HebrewDate();  // helper for getView

    /**
     * Takes a ChartActivity rather than any Context because the counted flags come from its
     * chartPrefs.
     */
    public ChartDayAdapter(ChartActivity context,
                           int layoutId,
                           ChartDay[] days,
                           int firstWeekday,
                           ChartSelection selection) {
        super(context, layoutId, days);

        this.context         = context;
        this.prefs           = context.chartPrefs;
        this.inflater        = LayoutInflater.from(context);
        this.rowLayout       = layoutId;
        this.days            = days;
        this.firstWeekday    = firstWeekday;
        this.selection       = selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // cached row views, reused when convertView is recycled
        DayViewHolder holder;

        if (convertView == null) {
            // newly created, so create the holder too.
            convertView = inflater.inflate(rowLayout, parent, false);

            holder = new DayViewHolder();

            // Populate holder with cached references to the views in this row,
            // so that we don't have to look them up again.
            holder.dayLabel     = (TextView) convertView.findViewById(R.id.day);
            holder.countedMark  = convertView.findViewById(R.id.counted);
            holder.weekdayLabel = (TextView) convertView.findViewById(R.id.dayOfWeek);
            holder.dateLabel    = (TextView) convertView.findViewById(R.id.dayOfMonth);

            convertView.setTag(holder);
        } else {
            // can reuse previously initialized holder
            holder = (DayViewHolder) convertView.getTag();
        }

        // A null slot returns the row without setting any of its views.
        ChartDay day = days[position];

        if (day != null) {
            // Each view is filled only when the row layout contains it, so a layout may leave out
            // any of the four.
            if (holder.dayLabel != null) {
                holder.dayLabel.setText(day.label);

                // highlight the selected entry in a different color.
                if (day.omerDay == selection.dueDay) {
                    // Resolves the theme attribute to the drawable of the active theme, so each
                    // theme can use its own highlight.
                    TypedValue attr = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.bg_orange_sel, attr, true);
                    holder.dayLabel.setBackgroundResource(attr.resourceId);
                } else {
                    // Resource 0 clears the background; a recycled row may still carry the
                    // highlight of another row.
                    holder.dayLabel.setBackgroundResource(0);
                }
            }
            if (holder.countedMark != null) {
                boolean counted = prefs.getBoolean(day.label, false);
                // Both branches set a colour for the same reason: a recycled row keeps its old
                // mark otherwise.
                holder.countedMark.setBackgroundResource(
                        counted ? R.color.counted_green
                                : R.color.counted_blank);
            }
            if (holder.weekdayLabel != null) {
                // position % 7 plus the first weekday gives the day of the week.
                int day_of_week = (position % 7) + firstWeekday;
                // Example: firstWeekday 5 and position 10 give 3 + 5 = 8, which wraps to 1, so
                // nightNameRes receives 2.
                if (day_of_week >= 7) {
                    day_of_week -= 7;
                }
                holder.weekdayLabel.setText(WeekdayStrings.nightNameRes(day_of_week+1));
            }
            if (holder.dateLabel != null) {
                // Year 0: only the month and day are shown.
                HebrewDate date = HebrewCalendarConverter.setFromOmerDay(dateConverter, day.omerDay, 0);

                // The text is the day number, a space, then the month name from resources.
                StringBuilder builder = new StringBuilder();
                builder.append(date.day)
                       .append(' ')
                       .append(context.getResources().getString(date.getMonthNameRes()));

                holder.dateLabel.setText(builder);
            }
        }

        return convertView;
    }
}
