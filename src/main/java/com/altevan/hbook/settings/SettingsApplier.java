/*
 * Applies display preferences to a target only when mode or size differs from the target's
 * SettingsState, building a bitmap font for mode 0 or a TextPaint for mode 1, then recording the
 * new pair.
 */
package com.altevan.hbook.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.TypedValue;

import com.altevan.hbook.BitmapFont;
import com.altevan.hbook.DrawableIds;
import com.altevan.hbook.FontCache;
import com.altevan.hbook.RawIds;

public class SettingsApplier {
	public static void apply(Context ctx, SettingsTarget target, SharedPreferences prefs, PreferenceReader pr) {
		SettingsState state = target.getState();
		int mode = pr.readMode(prefs);
		boolean withNiqqud = pr.readNiqqud(prefs);
		int size = pr.readSize(prefs, mode);

		// Niqqud is set on every call in mode 1, even with no size change.
		if (mode == 1) target.setNiqqud(withNiqqud);
		// A mode change clears the stored size, so a rebuild follows even at the same size, as in
		// going from mode 0 size 30 to mode 1 size 30.
		if (state.mode != mode) state.size = -1;

		if (state.size != size) {
			if (mode == 0) {
				BitmapFont font;
				int textSize;
				switch (size) {
				// Sizes other than 30, 34 and 52 use the size 26 setup.
				default:
				case 26:
					textSize = 18;
					font = FontCache.getFont(ctx, DrawableIds.fb, RawIds.fb);
					break;
				case 30:
					textSize = 22;
					font = FontCache.getFont(ctx, DrawableIds.fb3,
							RawIds.fb3);
					break;
				case 34:
					textSize = 26;
					font = FontCache.getFont(ctx, DrawableIds.fb4,
							RawIds.fb4);
					break;
				case 52:
					textSize = 36;
					font = FontCache.getFont(ctx, DrawableIds.fb, RawIds.fb,
							true);
					break;
				}
				target.applyFont(font, textSize);
			} else if (mode == 1) {
				TextPaint paint = new TextPaint();
				paint.setAntiAlias(true);
				Resources res = ctx.getResources();
				TypedValue value = new TypedValue();
				ctx.getTheme().resolveAttribute(android.R.attr.textColorSecondary, value, true);
				paint.setColor(ContextCompat.getColor(ctx, value.resourceId));
				// The preference size is read as sp and converted to pixels for the current
				// display.
				paint.setTextSize(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, size, res.getDisplayMetrics()));

				target.applyPaint(paint, size);
			}
			// State is recorded for any mode, even when neither the mode 0 nor the mode 1 branch
			// ran.
			state.mode = mode;
			state.size = size;
		}
	}
}
