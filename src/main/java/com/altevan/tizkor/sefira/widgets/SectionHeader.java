/*
 * Vertical header that inflates section_header into itself and shows the headerText attribute in
 * upper case. On API 17 and up it follows the locale's layout direction and turns the text view's
 * padding into start and end padding, so the header mirrors in right-to-left locales.
 */
package com.altevan.tizkor.sefira.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevan.tizkor.sefira.Styleables;
import com.altevan.tizkor.sefira.lite.R;

import java.util.Locale;

public class SectionHeader extends LinearLayout {

    public SectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.section_header, this, true);

        // A header without its text attribute keeps the empty text.
        String text = "";
        // The index from R.styleable is a position in the array passed here, so both must list the
        // attributes in the same order.
        final TypedArray values = context.getTheme().obtainStyledAttributes(attrs, Styleables.com_altevan_tizkor_sefira_widgets_SectionHeader, 0, 0);
        try {
            if (values.hasValue(R.styleable.SectionHeader_headerText))
                text = values.getString(R.styleable.SectionHeader_headerText);
        } finally {
            // Recycling in finally returns the TypedArray even when reading the attribute throws.
            values.recycle();
        }

        final TextView textView = (TextView)this.findViewById(R.id.sectionHeaderText);
        // Locale.US keeps the case mapping fixed, so in a Turkish locale "i" still becomes "I"
        // rather than a dotted capital.
        textView.setText(text.toUpperCase(Locale.US));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            // Left, top, right and bottom padding become start, top, end and bottom.
            textView.setPaddingRelative(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }
}
