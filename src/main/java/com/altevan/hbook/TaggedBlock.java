/*
 * Wraps text laid out either by the bitmap-font TextBlock or by a platform StaticLayout, chosen by
 * the constructor used, plus flags for color and height measuring. Visibility flips when toggle
 * receives this block's lineIndex, unless the block is pinned.
 */
package com.altevan.hbook;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/*
 * flags (comma separated):
 * 		c<color> - set color
 * 		C<color> - set color and lock it
 * 		m0 - measureHeight() returns 0
 * 		m1 - measureHeight() returns the block's height
 */
public class TaggedBlock {
	public int anchor = -1;
	public boolean visible = true;
	public boolean measured = true;
	public boolean pinned;
	public boolean colorLocked;
	public int color;
	
	public int lineIndex; //line that toggles this block's visibility
	
	private int fallbackHeight;

	private StaticLayout staticLayout;
	private TextBlock customLayout;
	
	public TaggedBlock(CharSequence text, int start, int end, int width, BitmapFont font, String flags) {
		customLayout = new TextBlock(text, width, start, end, font);
		parseFlags(flags);
	}
	
	public TaggedBlock(CharSequence text, int start, int end, TextPaint paint,
			int width, Layout.Alignment align, float spacingmult, float spacingadd,
			boolean includepad, String flags, int fallbackHeight) {
		staticLayout = new StaticLayout(text, start, end, paint, width, align, spacingmult, spacingadd, includepad);
		// StaticLayout blocks start unmeasured; an m1 flag parsed next turns measuring back on.
		measured = false;
		this.fallbackHeight = fallbackHeight;
		parseFlags(flags);
	}
	
	private void parseFlags(String flags) {
		String[] fragments = flags.split(",");
		for (String fragment : fragments) {
			if (fragment.length() > 0) {
				switch (fragment.charAt(0)) {
				case 'c' :
					// A color that fails to parse leaves color unchanged.
					try {
						color = Color.parseColor(fragment.substring(1));
					}
					catch (IllegalArgumentException e){}
					break;
				case 'C' :
					// Locks even when the color that follows fails to parse.
					colorLocked = true;
					try {
						color = Color.parseColor(fragment.substring(1));
					}
					catch (IllegalArgumentException e){}
					break;
				case 'm' :
					switch (fragment.charAt(1)) {
					case '0' :
						measured = false;
						break;
					case '1' :
						measured = true;
						break;
					}
					break;
				}
			}
		}
	}
	
	public void toggle(int line) {
		if (lineIndex == line && !pinned) visible = !visible; 
	}
	
	public void draw(Canvas c) {
		if (staticLayout != null) staticLayout.draw(c);
	}
	
	public void drawCustom(Canvas c, int y) {
		if (customLayout != null) customLayout.drawLines(c, y);
	}
	
	public boolean hasCustomLayout() {
		return customLayout != null;
	}
	
	public int getHeight() {
		if (customLayout != null) return customLayout.getHeight();
		else if (staticLayout != null) return staticLayout.getHeight();
		else return 0;
	}
	
	public boolean hasLines() {
		// A lineIndex of zero or less means no toggling line.
		return lineIndex > 0;
	}
	
	/**
	 * A measured StaticLayout block reports the fallback height given to its constructor, not its
	 * laid-out height; unmeasured blocks report 0.
	 */
	public int measureHeight() {
		if (measured) {
			if (customLayout != null) return customLayout.getLineHeight();
			else if (staticLayout != null) return fallbackHeight;
		}
		return 0;
	}
}
