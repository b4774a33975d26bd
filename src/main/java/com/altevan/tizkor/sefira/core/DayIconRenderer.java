/*
 * Draws a square launcher-style bitmap showing a day number in black on a yellow background. The
 * square is 64 density-independent pixels on each side, scaled by the screen density, and the
 * notification builder uses it as its large icon.
 */
package com.altevan.tizkor.sefira.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DayIconRenderer {
    public static Bitmap renderIcon(Resources res, int day) {
        float scale=res.getDisplayMetrics().density;
        // On a density-2.0 screen this gives 128 by 128 pixels, with 96-pixel text.
        int w=(int)(64*scale);
        int h=(int)(64*scale);
        Bitmap bmp= Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bmp);
        Paint p=new Paint();
        p.setColor(Color.parseColor("#FFC641"));
        canvas.drawRect(0,0,w,h,p);
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        p.setTextSize(48*scale);
        p.setTextAlign(Paint.Align.CENTER);
        // The ascent is negative and the descent positive, so their average is the offset of the
        // glyphs' centre from the baseline. For example, an ascent of -44 and a descent of 12 give
        // -16, which puts the baseline 16 pixels below the middle and centres the digits
        // vertically.
        float offset=(p.descent() + p.ascent()) / 2.0f;
        canvas.drawText(Integer.toString(day),w/2,(int)((h/2)-offset),p);

        return bmp;

    }
}
