/*
 * Encodes a range of text for a bitmap font once at construction, wraps it into lines no wider
 * than maxWidth, and later draws them with glyphs cut from the font atlas. layoutLines fills
 * lineEnds, the height and, when justified, an extra space width per line. drawLines walks the
 * same line ends, starting each line at maxWidth and moving left. The layout is fixed after
 * construction, so a new width needs a new block.
 */
package com.altevan.hbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * One block of text drawn with a bitmap font.
 * 
 * <p>
 * 
 * Breaks text into lines during creation.
 */

public class TextBlock {
	private BitmapFont font;
	private char[] text;
	private int maxWidth;
	/**
	 * Exclusive end offset into text for each line; the last entry is always text.length.
	 */
	private int[] lineEnds;
	private int height;
	/**
	 * Extra pixels added to each space on a line; filled only when justified.
	 */
	private int[] lineSpacings;
	private boolean justified;
	/**
	 * Static scratch rects shared by all blocks and rewritten for each glyph.
	 */
	private static final Rect glyphSrcRect = new Rect();
	private static final Rect glyphDstRect = new Rect();
	
	public TextBlock(CharSequence text, int maxLineWidth, int start, int end, BitmapFont font) {
		this.font = font;
		this.maxWidth = maxLineWidth;
		// Only chars from start to end are encoded, so all offsets kept below are relative to
		// start.
		this.text = BitmapFont.encodeRange(text, start, end);
		layoutLines();
	}

	/**
	 * Breaks encoded text into lines. With justification each wrapped line also stores extra
	 * space per word.
	 */
	private void layoutLines() {
		IntList lineEnds = new IntList();
		IntList lineSpacings = null;
		if (justified) {
			lineSpacings = new IntList();
		}
		int lineStart = 0;
		int i;
		char chr;
		int len = text.length;
		char[] text = this.text;

		// Measure height and layout lines
		int spaceWidth = font.spaceWidth;
		int lineHeight = font.lineHeight;
		int contentHeight = 0;
		int lineWidth = 0;
		int wordCount = 0;
		int maxWidth = this.maxWidth;
		boolean justified = this.justified;
		// A word that would overflow starts a new line by recording its own start as the previous
		// line's end; a newline always closes the current line.
		for (i = 0; i < len; i++) {
			chr = text[i];
			if (chr == '\n') {
				if (i-lineStart > 0) {
					int wordWidth = font.measureWidth(text, lineStart, i);
					if (lineWidth + wordWidth > maxWidth) { // wrap line
						contentHeight += lineHeight;
						lineEnds.add(lineStart);
						lineWidth = 0;
					}
					wordCount++;
					lineWidth += wordWidth;
					lineWidth += spaceWidth; // add space for end of word
				}
				lineStart = i+1;
				contentHeight += lineHeight;
				lineEnds.add(lineStart);
				lineWidth = 0;
			} else if (chr == ' ') {
				if (i-lineStart > 0) {
					int wordWidth = font.measureWidth(text, lineStart, i);
					if (lineWidth + wordWidth > maxWidth) { // wrap line
						if (justified) {
							// Spreads the leftover width over the line's words; with maxWidth 100
							// and two words giving lineWidth 76, including trailing spaces, each
							// space gets (100 - 76) / 2 = 12 extra.
							lineSpacings.add((maxWidth - lineWidth) / wordCount);
						}
						contentHeight += lineHeight;
						lineEnds.add(lineStart);
						wordCount = 0;
						lineWidth = 0;
					}
					wordCount++;
					lineWidth += wordWidth;
					lineWidth += spaceWidth; // add space for end of word
				}
				lineStart = i+1;
			}
		}
		
		if (i-lineStart > 0) { // last word
			int wordWidth = font.measureWidth(text, lineStart, i);
			if (lineWidth + wordWidth > maxWidth) { // wrap line
				if (justified) {
					lineSpacings.add((maxWidth - lineWidth) / wordCount);
				}
				contentHeight += lineHeight;
				lineEnds.add(lineStart);
			}
		}
		if (justified) {
			// The final line gets no extra spacing.
			lineSpacings.add(0);
		}
		lineEnds.add(len);
		
		// One line height per recorded break, plus one for the final line.
		this.height = contentHeight + lineHeight;
		this.lineEnds = lineEnds.toArray();
		if (justified) {
			this.lineSpacings = lineSpacings.toArray();
		}
	}

	public int getHeight() {
		return height;
	}
	
	public void drawLines(Canvas canvas, int drawTop) {
		if (lineEnds != null) {
			int maxX = maxWidth;
			int x;
			int y = drawTop;
			int wx, wh, wy;
			int lh = font.lineHeight;
			int lineCount = lineEnds.length;
			
			int adv = font.spaceWidth;
			
			int[] ends = this.lineEnds;
			char[] text = this.text;
			
			Bitmap bitmap = font.atlas;
			int start = 0;
			int ix;
			char chr;
			int end;
			int[] glyphWidths = this.font.glyphWidths;
			int[] glyphOffsets = this.font.glyphOffsets;
			// Lines are drawn right to left from maxWidth downward, one lineHeight per line.
			for (int i = 0; i < lineCount; i++) {
				end = ends[i];
				// On a justified line, each space is widened by that line's extra spacing.
				if (justified)
					adv = font.spaceWidth + lineSpacings[i];
				
				glyphDstRect.top = y;
				glyphDstRect.bottom = y + lh;
				x = maxX;
				while (start < end) {
					chr = text[start];
					if (chr == 0x20 || chr == '\n') {
						x -= adv;
					} else {
						// glyph codes start at 512, 32 glyphs per atlas row
						wx = chr - 512;
						wh = glyphWidths[wx];
						ix = glyphOffsets[wx];
						// Glyph index 70 lies in atlas row 2, so its source top is 2 * lh.
						wy = wx / 32 * lh;
						glyphSrcRect.top = wy;
						glyphSrcRect.bottom = wy + lh;
						glyphSrcRect.left = ix;
						glyphSrcRect.right = ix + wh;
						glyphDstRect.right = x;
						x -= wh;
						glyphDstRect.left = x;
						// A null paint blits the atlas region without any colour filter.
						canvas.drawBitmap(bitmap, glyphSrcRect, glyphDstRect, null);
					}
					start++;
				}
				y += lh;
				start = end;
			}
		}
	}

	public int getLineHeight() {
		return this.font.lineHeight;
	}
}
