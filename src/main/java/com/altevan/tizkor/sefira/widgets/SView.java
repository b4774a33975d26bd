/*
 * TextView that measures itself as a square whose side is the larger of its normal width and
 * height.
 */
package com.altevan.tizkor.sefira.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SView extends TextView {
    public SView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        if (w > h)
            setMeasuredDimension(w, w);
        else if(h > w) {
            // A taller view is measured again with the height as an exact size both ways, so the
            // text lays out in the square: 40 by 60 becomes 60 by 60.
            int ws = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            super.onMeasure(ws, ws);
            setMeasuredDimension(h, h);
        }
    }
}
