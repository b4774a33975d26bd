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
import com.altevan.hbook.StringIds;

public class SettingsApplier {
	/**
	 * Reapplies only when size or mode changes; a mode change clears the stored size, forcing a
	 * reload.
	 */
	public static void apply(Context ctx, SettingsTarget target, SharedPreferences prefs, PreferenceReader pr) {
		SettingsState state = target.getState();
		int mode = pr.readMode(prefs);
		boolean isWrapping = pr.readWrapping(prefs);
		int size = pr.readSize(prefs, mode);

		// Wrapping is set on every call in mode 1, even with no size change.
		if (mode == 1) target.setWrapping(isWrapping);
		if (state.mode != mode) state.size = -1;

		if (state.size != size) {
			if (mode == 0) {
				BitmapFont font;
				int offset;
				switch (size) {
				// Unknown sizes fall back to the 26 font.
				default:
				case 26:
					offset = 18;
					font = FontCache.getFont(ctx, DrawableIds.fb, StringIds.fb);
					break;
				case 30:
					offset = 22;
					font = FontCache.getFont(ctx, DrawableIds.fb3,
							StringIds.fb3);
					break;
				case 34:
					offset = 26;
					font = FontCache.getFont(ctx, DrawableIds.fb4,
							StringIds.fb4);
					break;
				// Size 52 reuses the base font, loaded through the extra true argument.
				case 52:
					offset = 36;
					font = FontCache.getFont(ctx, DrawableIds.fb, StringIds.fb,
							true);
					break;
				}
				target.applyFont(font, offset);
			} else if (mode == 1) {
				TextPaint paint = new TextPaint();
				paint.setAntiAlias(true);
				Resources res = ctx.getResources();
				TypedValue value = new TypedValue();
				ctx.getTheme().resolveAttribute(android.R.attr.textColorSecondary, value, true);
				paint.setColor(ContextCompat.getColor(ctx, value.resourceId));
				// In mode 1 size is in sp, so the pixel size follows the display scale.
				paint.setTextSize(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, size, res.getDisplayMetrics()));

				target.applyPaint(paint, size);
			}
			state.mode = mode;
			state.size = size;
		}
	}
}
