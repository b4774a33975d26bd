/*
 * Loads a glyph atlas bitmap and a metrics text resource, then derives each glyph's width and its
 * x offset within each run of 32 glyphs, doubling every size for tablets. encodeRange turns text
 * into chars where each found glyph becomes its index plus 0x200, and measureWidth sums widths
 * from the arrays filled at load time.
 */
package com.altevan.hbook;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class BitmapFont {
	public Bitmap atlas = null;
	public int lineHeight;
	public int spaceWidth;
    private int glyphCount;
	public int[] glyphWidths;
	public int[] glyphOffsets;
	
	public BitmapFont(Context context, int res, int metricsId, boolean isTablet) {
		loadFontScaled(context, res, metricsId, isTablet);
	}

	public static Bitmap scaleBitmap(Bitmap src, int multiplier) {
		return Bitmap.createScaledBitmap(src, src.getWidth() * multiplier, src.getHeight() * multiplier, true);
	}
	
	/**
	 * Metrics resource is three lines: line height, space width, then comma-separated glyph widths
	 * in atlas order.
	 */
	private void loadFont(Context context, int res, int metricsId) {
		Resources r = context.getResources();
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decodes without density scaling, so the bitmap keeps the pixel size it is stored at.
		o.inScaled = false;
		
		atlas = BitmapFactory.decodeResource(r, res, o);
		
		InputStream in=r.openRawResource(metricsId);
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		try {
		    Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8192);
		    int n;
		    while ((n = reader.read(buffer)) != -1) {
		        writer.write(buffer, 0, n);
		    }
		} catch (IOException ignored) {
		} finally {
		    try{in.close();}catch(IOException ignored){}
		}
		
		// After a read error, whatever text was read so far is still parsed.
		String metrics = writer.toString();
		String[] lines = metrics.split("\n");
		lineHeight = Integer.parseInt(lines[0]);
		spaceWidth = Integer.parseInt(lines[1]);
		String[] widths = lines[2].split(",");
		
	    glyphCount = widths.length;
	    glyphWidths = new int[glyphCount];
	    glyphOffsets = new int[glyphCount];

		// Offsets restart at zero every 32 glyphs: widths 5, 6 and 7 give offsets 0, 5 and 11, and
		// glyph 32 starts again at 0.
		for (int i = 0, xOffset = 0, xCell = 0; i < glyphCount; i++, xCell++){
			glyphWidths[i] = Integer.parseInt(widths[i]);
			if (xCell == 32) {
				xCell = 0;
				xOffset = 0;
			}
			glyphOffsets[i] = xOffset;
			xOffset += glyphWidths[i];
		}
	}
	
	private void loadFontScaled(Context context, int res, int metricsId, boolean isTablet) {
		loadFont(context, res, metricsId);
		
		if (isTablet) {
			atlas = scaleBitmap(atlas, 2);
			lineHeight *= 2;
			spaceWidth *= 2;
			// Offsets are rebuilt from the doubled widths: widths 10 and 12 become 20 and 24, with
			// offsets 0 and 20.
			for (int i = 0, xOffset = 0, xCell = 0; i < glyphCount; i++, xCell++){
				glyphWidths[i] *= 2;
				if (xCell == 32) {
					xCell = 0;
					xOffset = 0;
				}
				glyphOffsets[i] = xOffset;
				xOffset += glyphWidths[i];
			}
		}
	}
	
	public static char[] encodeText(CharSequence t) {
		return encodeRange(t, 0, t.length());
	}
	
	public static char[] encodeRange(CharSequence t, int start, int end){
		// Initial capacity is half the range length, at least 1.
		CharBuilder result = new CharBuilder(Math.max(1, (end - start) / 2));
		int temp;
		char c0, c1, c2, c3;
		boolean markup = false;
		for (int i = start; i < end; i++){
			char c = t.charAt(i);

			// Treat this tag as non-printable
			if (c == '|') markup = !markup;
			// Each '|' flips markup mode, and characters are skipped while it is on.
			if (markup) continue;

			// Square brackets are swapped before lookup.
			if (c == '[') c = ']';
			else if (c == ']') c = '[';
				
			c0 = c;
			// Up to three following chars in 0x592 to 0x5C6, the Unicode Hebrew points and accents
			// range, are consumed and joined with the base char in one lookup; the end - i > 1
			// test keeps i + 1 inside the range.
			if (end - i > 1 && (c1 = t.charAt(i + 1)) > 0x591 && c1 < 0x5C7) {
				i++;
				if (end - i > 1 && (c2 = t.charAt(i + 1)) > 0x591 && c2 < 0x5C7) {
					i++;
					if (end - i > 1 && (c3 = t.charAt(i + 1)) > 0x591 && c3 < 0x5C7) {
						i++;
						temp = GlyphTable.indexOf(c0, c1, c2, c3);
					}
					else temp = GlyphTable.indexOf(c0, c1, c2, (char)0);
				}
				else temp = GlyphTable.indexOf(c0, c1, (char)0, (char)0);
			}
			else temp = GlyphTable.indexOf(c0, (char)0, (char)0, (char)0);
				
			// Glyph indices are stored offset by 0x200
			if (temp != -1) c = (char)(temp + 0x200);
			else if (c > ' ') {
				// An unknown printable char becomes the U+FFFD glyph, or is dropped if the font
				// lacks it; chars at or below space pass through unchanged.
				temp = GlyphTable.indexOf('\uFFFD', (char)0, (char)0, (char)0);
				if (temp == -1) continue;
				c = (char)(temp + 0x200);
			}
			result.append(c);
		}
		
		return result.toCharArray();
	}
	
	/**
	 * Only chars at or above 0x200 add width, so spaces and passed-through chars measure as zero.
	 */
	public final int measureWidth(char[] arr, int offset, int end){
		int width = 0;
		for (int i = offset; i < end; i++){
			if (arr[i] >= 0x200) width += glyphWidths[arr[i] - 0x200];
		}
		return width;
	}
}
