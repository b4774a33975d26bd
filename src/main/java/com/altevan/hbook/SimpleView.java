/*
 * Shows a text either with a bitmap glyph atlas or as a plain StaticLayout, depending on which
 * setFont was called last. Bitmap mode encodes the text into chars, wraps it into lineEnds in
 * layoutChars, and draws glyphs right to left. Plain mode turns marker chars into colour and size
 * spans, optionally drops niqqud, and lets StaticLayout wrap and draw. Each setter zeroes width so
 * the next onMeasure rebuilds the layout, and each setFont clears the other mode's fields so
 * onMeasure and onDraw follow one path.
 */
package com.altevan.hbook;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple text view that can use a bitmap font 
 * 
 */

public class SimpleView extends View {
	/**
	 * Static scratch rects shared by all instances; onDraw reads the clip into clipRect and then
	 * reuses it as the glyph source rect.
	 */
	protected static final Rect clipRect = new Rect();
	protected static final Rect dstRect = new Rect();
	
	/**
	 * Exclusive end offset into chars for each wrapped line; layoutChars always makes chars.length
	 * the last entry.
	 */
	protected int[] lineEnds;
	private CharSequence text;	// latest text we are showing
	/**
	 * Plain-mode form of text after markup and optional niqqud removal; null in bitmap mode.
	 */
	protected CharSequence displayText;
	protected TextPaint textPaint;
	protected StaticLayout layout;
	private ColorFilter invertFilter;
	private ColorFilter tintFilter;
	// flags
	private boolean niqqud = true;
	protected BitmapFont hebFont;
	/**
	 * Width the current layout was built for; the setters zero it so onMeasure rebuilds.
	 */
	protected int width;
	protected int contentHeight;
	/**
	 * Bitmap-font encoding of text; null in plain mode.
	 */
	protected char[] chars;
	/**
	 * Stays null unless doInverse is set; drawBitmap accepts a null paint.
	 */
	protected Paint bitmapPaint;

	public SimpleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(
			attrs, StyleableIds.com_altevan_hbook_SimpleView, 0, 0);
		boolean doInverse;
		try {
			// The typed array is recycled in finally, so it is released even if reading the
			// attribute throws.
			doInverse = a.getBoolean(StyleableIds.com_altevan_hbook_SimpleView_doInverse, false);
		} finally {
			a.recycle();
		}

		if (doInverse) {
			bitmapPaint = new Paint();
			// Set on bitmapPaint, so every glyph blit in onDraw passes through this colour matrix.
			invertFilter = new ColorMatrixColorFilter(new float[] {
				-1, 0, 0, 1, 0, 
				0, -1, 0, 1, 0, 
				0, 0, -1, 1, 0,
				1, 1, 1, 1, 0
			});
			bitmapPaint.setColorFilter(invertFilter);
			tintFilter = new ColorMatrixColorFilter(new float[] {
				1, 0, 0, 0, 255, 
				0, 1, 0, 0, 187, 
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0
			});
		}
	}

	public SimpleView(Context context) {
		super(context);
	}

	public static final CharSequence stripNiqqud(CharSequence text) {
		int len = text.length();
		StringBuilder out = new StringBuilder(len);
		int ch;
		for (int i = 0; i < len; i++) {
			ch = text.charAt(i);
			// Drops every char from U+05B0 to U+05C7 inclusive and keeps all others in order; the
			// result is a plain String, so any spans in the input are lost.
			if (ch < 0x05b0 || ch > 0x05c7) {
				out.append((char)ch);
			}
		}
		return out.toString();
	}

	static final char RED_STRING_START = 0x11;
	static final char RED_STRING_END = 0x12;
	static final char SMALL_CAPS_START = 0x13;
	static final char SMALL_CAPS_END = 0x14;
	
	/**
	 * Turns each marked run into a span and removes both of its markers; a start marker with no
	 * end after it stays in the text.
	 */
	private static CharSequence applyMarkup(CharSequence text) {
		int ix = TextUtils.indexOf(text, RED_STRING_START);
		if (ix != -1) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			while (ix != -1) {
				int end = TextUtils.indexOf(builder, RED_STRING_END, ix+1);
				if (end != -1) {
					// The end marker is deleted first so ix still points at the start marker. For
					// a, 0x11, b, c, 0x12, d: ix is 1 and end is 4, and after both deletes the
					// text is abcd with the span [1,3) over bc.
					builder.delete(end, end+1);
					builder.delete(ix, ix+1);
					builder.setSpan(new ForegroundColorSpan(0xffff8800), ix, end-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Searching from ix+1 also moves past a start marker that was left unmatched.
				ix = TextUtils.indexOf(builder, RED_STRING_START, ix+1);
			}
			text = builder;
		}

		// Small-caps runs get the same treatment, shrunk to three quarters size, on the text
		// already coloured.
		ix = TextUtils.indexOf(text, SMALL_CAPS_START);
		if (ix != -1) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			while (ix != -1) {
				int end = TextUtils.indexOf(builder, SMALL_CAPS_END, ix+1);
				if (end != -1) {
					builder.delete(end, end+1);
					builder.delete(ix, ix+1);
					builder.setSpan(new RelativeSizeSpan(0.75f), ix, end-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				ix = TextUtils.indexOf(builder, SMALL_CAPS_START, ix+1);
			}
			text = builder;
		}
		
		return text;
	}
	
	/**
	 * Wraps words for the bitmap font into line end offsets.
	 */
	protected void layoutChars() {
		IntList lineEnds = new IntList();
		int lineStart = 0;
		int lineWidth = 0;
		int contentHeight = 0;
		int i;
		int len = chars.length;
		char chr;
		int spaceWidth = hebFont.spaceWidth;
		int lineHeight = hebFont.lineHeight;

		// Measure height and layout lines
		for (i = 0; i < len; i++) {
			chr = chars[i];
			if (chr == '\n') {
				if (i-lineStart > 0) {
					int wordWidth = hebFont.measureWidth(chars, lineStart, i);
					// With width 100 and spaceWidth 10, a 60-wide word leaves lineWidth at 70, so
					// a following 50-wide word makes 120 and wraps.
					if (lineWidth + wordWidth > width) { // wrap line
						contentHeight += lineHeight;
						lineEnds.add(lineStart);
						lineWidth = 0;
					}
					lineWidth += wordWidth;
					lineWidth += spaceWidth; // add space for end of word
				}
				// The newline belongs to the line it ends, since the recorded end is one past it.
				lineStart = i+1;
				contentHeight += lineHeight;
				lineEnds.add(lineStart);
				lineWidth = 0;
			} else if (chr == ' ') {
				if (i-lineStart > 0) { // add only if there is a word
					int wordWidth = hebFont.measureWidth(chars, lineStart, i);
					if (lineWidth + wordWidth > width) { // wrap line
						contentHeight += lineHeight;
						lineEnds.add(lineStart);
						lineWidth = 0;
					}
					lineWidth += wordWidth;
					lineWidth += spaceWidth; // add space for end of word
				}
				lineStart = i+1;
			}
		}
		// The last word matters only for wrapping; its width is not kept because no word follows
		// it.
		if (i-lineStart > 0) { // last word
			int wordWidth = hebFont.measureWidth(chars, lineStart, i);
			if (lineWidth + wordWidth > width) { // wrap line
				contentHeight += lineHeight;
				lineEnds.add(lineStart);
			}
		}
		lineEnds.add(len);
		
		// Each recorded break added one line height, and the extra one counts the final line.
		this.contentHeight = contentHeight + lineHeight;
		this.lineEnds = lineEnds.toArray();
	}
	
	public BitmapFont getHebFont() {
		return hebFont;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = bitmapPaint;
		
		// Bitmap mode draws from chars and lineEnds; plain mode falls back to the StaticLayout.
		if (hebFont != null) {
			if (lineEnds == null)
				return; 

			int x2;
			int x;
			int y;
			int w = width;
			int top;
			int bottom;
			int lh = hebFont.lineHeight;
			
			canvas.getClipBounds(clipRect);
			top = clipRect.top - lh;
			bottom = clipRect.bottom;
			x = 0;
			y = 0;
			if (top > 0) {
				x = top / lh;
				y = x * lh;
			}
			// One past the line holding the clip bottom, clamped to the line count.
			x2 = bottom / lh + 1;
			if (x2 > lineEnds.length)
				x2 = lineEnds.length;
			
			int[] ends = this.lineEnds;
			char[] text = this.chars;
			int start = 0;
			// A line starts where the previous one ended, so the first drawn line reads its start
			// from ends[x-1].
			if (x > 0) {
				start = ends[x-1];
			}
			
			Bitmap bitmap = hebFont.atlas;
			int spaceWidth = hebFont.spaceWidth;
			int ix;
			char chr;
			int end;
			int wx;
			int wh;
			int wy;
			int[] glyphWidths = this.hebFont.glyphWidths;
			int[] glyphOffsets = this.hebFont.glyphOffsets;
			for (int i = x; i < x2; i++) {
				end = ends[i];
				dstRect.top = y;
				dstRect.bottom = y + lh;
				// x is reused here as the pen position; each line starts at the right edge and
				// moves left.
				x = w;
				while (start < end) {
					chr = text[start];
					// Spaces and newlines only advance the pen by spaceWidth.
					if (chr == 0x20 || chr == '\n') {
						x -= spaceWidth;
					} else {
						// glyph codes start at 512, 32 glyphs per atlas row
						wx = chr - 512;
						wh = glyphWidths[wx];
						ix = glyphOffsets[wx];
						// The source row is the glyph index divided by 32, times the line height;
						// the column comes from glyphOffsets and the width from glyphWidths.
						wy = wx / 32 * lh;
						clipRect.top = wy;
						clipRect.bottom = wy + lh;
						clipRect.left = ix;
						clipRect.right = ix + wh;
						dstRect.right = x;
						x -= wh;
						dstRect.left = x;
						canvas.drawBitmap(bitmap, clipRect, dstRect, paint);
					}
					start++;
				}
				y += lh;
				start = end;
			}
		} else if (layout != null) {
			layout.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (hebFont != null && chars != null) {
			// layout bitmap font view
			if (widthSize != width) {
				this.width = widthSize;
				layoutChars();
			}
			setMeasuredDimension(widthSize, contentHeight);
			return;
		}
		if (textPaint == null || displayText == null) {
			setMeasuredDimension(widthSize, MeasureSpec.getSize(heightMeasureSpec));
			return;
		}
		
		// measure plain text
		if (layout == null || widthSize != width) {
			// width changed
			this.width = widthSize;
	        Layout.Alignment textAlign = Layout.Alignment.ALIGN_NORMAL;
	        // At platform API level 10 or below, the opposite alignment is used instead of the
	        // normal one.
	        if (Build.VERSION.SDK_INT <= 10) {
	        	textAlign = Layout.Alignment.ALIGN_OPPOSITE;
	        }
	        // Uses a 1.5 line-spacing multiplier, no added spacing, and includes font padding.
	        layout = new StaticLayout(displayText, textPaint, widthSize, textAlign, 1.5f, 0, true);
	        contentHeight = layout.getHeight();
		}
		setMeasuredDimension(widthSize, contentHeight);
	}

	/**
	 * Set font for plain text.
	 */
	public void setFont(TextPaint font) {
		this.textPaint = font;
        if (text != null) {
	        if (niqqud) {
	        	displayText = applyMarkup(text);
	        } else {
	        	displayText = applyMarkup(stripNiqqud(text));
	        }
        }
		this.width = 0;	// force re-layout
		this.requestLayout();
		invalidate();
		// requestLayout only schedules a pass, so clearing the bitmap fields here still takes
		// effect before the next onMeasure and onDraw.
		this.hebFont = null;
		this.lineEnds = null;
		this.chars = null;
	}

	/**
	 * Set bitmap font.
	 */
	public void setFont(BitmapFont font) {
		this.hebFont = font;
		if (text != null) {
			// Without text, chars is left as it is; setText encodes it later.
			chars = BitmapFont.encodeText(text);
		}
		this.width = 0;	// force re-layout
		this.requestLayout();
		invalidate();
		// Clears plain-mode state so onMeasure and onDraw take the bitmap path.
		this.textPaint = null;
		this.layout = null;
		this.displayText = null;
	}

    /**
     * Show or omit niqqud
     */
    public void setNiqqud(boolean withNiqqud) {
        // Only plain mode is rebuilt here, because bitmap mode encodes text without consulting the
        // flag; the stored flag also guides later setText and setFont(TextPaint) calls.
        if (withNiqqud != this.niqqud) {
	        if (textPaint != null && text != null) {
		        if (withNiqqud) {
		        	displayText = applyMarkup(text);
		        } else {
		        	displayText = applyMarkup(stripNiqqud(text));
		        }
	    		this.width = 0;	// force re-layout
		        this.requestLayout();
				invalidate();
	        }
        }
        this.niqqud = withNiqqud;
    }

	public void setText(CharSequence text) {
		this.text = text;
		// With neither font set, only text is stored, and a later setFont builds the displayed
		// form from it.
		if (hebFont != null) {
			chars = BitmapFont.encodeText(text);
		} else if (textPaint != null) {
	        if (niqqud) {
		    	displayText = applyMarkup(text);
	        } else {
		    	displayText = applyMarkup(stripNiqqud(text));
	        }
		}
		this.width = 0;	// force re-layout
		this.requestLayout();
		invalidate();
	}
}
