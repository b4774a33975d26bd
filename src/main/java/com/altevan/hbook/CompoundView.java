/*
 * Turns a text into one block per line, stacks the visible blocks vertically, and draws only those
 * inside the clip, with optional background bands. setText and setFonts store their input, zero
 * lastWidth and request layout. onMeasure then re-splits the text when the width changes, or only
 * re-stacks when needsLayout is set, and reports the stacked height. onDraw and onTouchEvent both
 * read lineTops, which stays null until the first measure with text, font and paint all set. A tap
 * on a block that has lines calls setLineMode, which toggles every block and schedules a fresh
 * stack.
 */
package com.altevan.hbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * View that shows text blocks in both Latin and Hebrew, with system and 
 * bitmap fonts.
 * 
 */

public class CompoundView extends View {
	/**
	 * Set by setLineMode so the next onMeasure re-stacks the blocks at the unchanged width.
	 */
	public boolean needsLayout;
	/**
	 * Set when the text changes or the width moves; layoutLines rebuilds lines from text first and
	 * then clears it.
	 */
	public boolean needsSplit;
	private CharSequence text;
	private TextPaint paint;
	private BitmapFont font;
	private boolean rtl;
	/**
	 * Width the blocks were built for; zero means none yet, so any non-zero measured width forces
	 * a re-split.
	 */
	private int lastWidth;
	private TaggedBlock lines[];
	private int contentHeight;
	/**
	 * Shared by all instances as scratch space for the clip bounds read in onDraw.
	 */
	private static final Rect clipRect = new Rect();
	/**
	 * Top offset of each visible block, indexed by the block's lineIndex rather than by its slot
	 * in lines.
	 */
	private int[] lineTops;
	private Paint bgPaint = new Paint();

	public CompoundView(Context context) {
		super(context);
	}

	public CompoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitmapFont getHebFont() {
		return font;
	}
	
	/**
	 * Builds one TaggedBlock per non-empty text line; a line starting with |tag| uses the tag as
	 * its flags, and a first tag char other than 'h' forces the system-font path even in rtl
	 * mode.
	 */
	private void splitLines() {
		CharSequence text = this.text;
		int len = text.length();
		int start = 0;
		int end;
		ArrayList<TaggedBlock> list = new ArrayList<TaggedBlock>();
		while (start < len) {
			// end points one past the newline, or at len for a final line that has none.
			end = TextUtils.indexOf(text, '\n', start);
			if (end < 0) {
				end = len;
			} else {
				++end;
			}
			
			// skip empty lines
			if (text.charAt(start) == '\n') {
				start = end;
				continue;
			}
			
			// optional |tag| prefix
			boolean hebrew = true;
			String flags = "";
			char firstChar = text.charAt(start);
			// Trace for "ab\ncd" (len 5): the first pass gives end 3, trimmed to 2, so the block
			// is [0,2). The last pass gives end 5, trimmed to 4, and the check restores 5 so its
			// final char is kept.
			end--;
			if (end + 1 >= len) {
				end++;
			}
			if (firstChar == '|') {
				// With "|hx|rest", the flags become "hx", the block starts after the closing bar,
				// and it stays Hebrew because the first tag char is 'h'.
				char tagChar = text.charAt(start+1);
				hebrew = tagChar == 'h';
				int tagEnd = TextUtils.indexOf(text, '|', start+1);
				flags = text.subSequence(start+1, tagEnd).toString();
				start = tagEnd + 1;
			} 
			if (hebrew && rtl) {
				list.add(new TaggedBlock(text, start, end, lastWidth, font, flags));
			} else {
				list.add(new TaggedBlock(text, start, end, paint, lastWidth, Layout.Alignment.ALIGN_NORMAL, 
					1.25f, 0, true, flags, font != null? font.lineHeight : 8));
			}
			// Steps past the newline after end; on the last line this reaches at least len and
			// ends the loop.
			start = end+1;
		}
		lines = list.toArray(new TaggedBlock[list.size()]);
	}
	
	private void layoutLines() {
		if (needsSplit) {
			splitLines();
			needsSplit = false;
		}
		IntList tops = new IntList();
		int n = 0;
		int contentHeight = 0;

		// Measure height and layout lines
		for (TaggedBlock line : lines) {
			// Hidden blocks keep -1 so onDraw and onTouchEvent skip them, while visible ones get
			// dense indexes 0, 1, 2 and so on.
			line.lineIndex = -1;
			if (!line.visible) {
				continue;
			}
			line.lineIndex = n;
			n++;

			// Each visible block's top is the sum of both heights of every visible block before
			// it.
			tops.add(contentHeight);
			contentHeight += line.getHeight();
			contentHeight += line.measureHeight();
		}
		this.contentHeight = contentHeight;
		lineTops = tops.toArray();
	}
	
	public void setLineMode(int lineIndex) {
		for (TaggedBlock line : lines) {
			// Every block receives the same index and decides for itself how to react.
			line.toggle(lineIndex);
		}
		needsLayout = true;
		this.requestLayout();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		int[] lineTops = this.lineTops;
		if (lineTops == null) {
			return;
		}
		
		canvas.getClipBounds(clipRect);
		int clipTop = clipRect.top;
		int clipBottom = clipRect.bottom;
		
		int n = lineTops.length;
		int i;
		// With tops 0, 40, 90 and clipTop 50, the scan stops at 90 and steps back to index 1, the
		// block spanning the clip top; an exact match stops on that index instead.
		for (i = 0; i < n; i++) {
			if (lineTops[i] > clipTop) {
				i--;
				break;
			} else if (lineTops[i] == clipTop) {
				break;
			}
		}
		// If every top lies above clipTop, the scan runs off the end and drawing starts at the
		// first block; a first top already below clipTop gives -1, which is clamped to 0.
		if (i >= n) {
			i = 0;
		}
		if (i < 0) {
			i = 0;
		}
		int firstLine = i;
		// firstLine is a visible index but is used as a slot in lines; since a block's lineIndex
		// never exceeds its slot, starting here cannot skip the block with that index.
		n = lines.length;

		TaggedBlock previousBlock = null;
		for (i = firstLine; i < n; i++) {
			TaggedBlock line = lines[i];
			int lineIndex = line.lineIndex;
			if (lineIndex == -1) {
				continue;
			}
			int y = lineTops[lineIndex];
			// Blocks are in top order, so the first one starting at or below the clip bottom ends
			// the loop.
			if (y >= clipBottom) {
				break;
			}
			if (line.color != 0) {
				int yTop = y;
				// A locked colour band reaches up over the last drawn block's measured height,
				// clamped to the view top.
				if (line.colorLocked && i-1 >= 0 ) {
					yTop = previousBlock != null && previousBlock.visible ? y - previousBlock.measureHeight() : y;
					if (yTop < 0) {
						yTop = 0;
					}
				}
				bgPaint.setColor(line.color);
				canvas.drawRect(0, yTop, lastWidth, y+line.getHeight(), bgPaint);
			}
			if (!line.hasCustomLayout()) {
				// Plain blocks draw at their own origin, so the canvas is shifted to y and
				// restored for the next block; custom blocks take y directly.
				canvas.save();
				canvas.translate(0, y);
				line.draw(canvas);
				canvas.restore();
			} else {
				line.drawCustom(canvas, y);
			}
			previousBlock = line;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Until text, font and paint are all set, the sizes of the measure specs are passed back as
		// dimensions.
		if (text == null || font == null || paint == null) {
			setMeasuredDimension(widthSize, MeasureSpec.getSize(heightMeasureSpec));
			return;
		}
		if (widthSize != lastWidth) {
			// width changed
			this.lastWidth = widthSize;
			this.needsSplit = true;
			// layoutLines splits first because needsSplit is now set, and it clears the flag
			// itself.
			layoutLines();
		} else if (needsLayout) {
			layoutLines();
			needsLayout = false;
		}
		setMeasuredDimension(widthSize, contentHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		switch (MotionEventCompat.getActionMasked(event)) {
		// Returning true for the down event keeps the gesture directed at this view, so the up
		// event arrives.
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			handled = false;
			break;

		case MotionEvent.ACTION_UP:
			float y = event.getY();
			int[] lineTops = this.lineTops;
			if (lineTops == null) {
				handled = false;
				break;
			}
			int n = lineTops.length;
			TaggedBlock hit = null;
			// Starts at 1 and picks the visible block above the first top below the touch, or the
			// last visible block when no top is below it.
			for (int i = 1; i <= n; i++) {
				// With tops 0, 40, 90 and a tap at y 50, i=2 is the first top below the tap, so
				// the block with lineIndex 1 is hit.
				if (i == n || y < lineTops[i]) {
					for (TaggedBlock line : lines)
						if (line.lineIndex == i - 1)
							hit = line;
					break;
				}
			}
			// Only a block reporting lines switches mode; any other tap just falls through.
			if (hit != null && hit.hasLines()) {
				setLineMode(hit.lineIndex);
			}
			handled = false;
			break;

		case MotionEvent.ACTION_CANCEL: // touch canceled
			handled = false;
			break;

		case MotionEvent.ACTION_OUTSIDE:
			handled = false;
			break;

		default:
			handled = super.onTouchEvent(event);
			break;
		}
		return handled;
	}
	
	/**
	 * Set the paint for plain lines, the bitmap font for Hebrew blocks and the text direction.
	 */
	public void setFonts(TextPaint paint, BitmapFont font, boolean rtl) {
		this.paint = paint;
		this.font = font;
		this.rtl = rtl;
		// Zeroing lastWidth makes the next measure at a non-zero width re-split with the new
		// fonts.
		lastWidth = 0;
		this.requestLayout();
		invalidate();
	}

	public void setText(CharSequence text) {
		this.text = text;
		lastWidth = 0;
		// Together these make the next onMeasure rebuild the blocks from the new text.
		needsSplit = true;
		this.requestLayout();
		invalidate();
	}

	/**
	 * Carries a layout id and a line number through a Parcel; CREATOR builds instances through
	 * CompoundViewStateCreator.
	 */
	public static class SavedCompoundViewState implements Parcelable {
		public static final Parcelable.Creator CREATOR = new CompoundViewStateCreator();

		public int layoutId;
		public int line;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Fields are written in the same order the Parcel constructor reads them, so changing
			// only one side would swap the values.
			dest.writeInt(layoutId);
			dest.writeInt(line);
		}

		SavedCompoundViewState(Parcel in) {
			this.layoutId = in.readInt();
			this.line = in.readInt();
		}

		@Override
		public String toString() {
			return "SavedCompoundViewState [mLayoutId=" + layoutId + ", mLine=" + line + "]";
		}
	}
}
