/*
 * Robolectric tests of the Hebrew font path: how text is encoded to glyph indexes, how the atlas
 * metrics measure and scale, how SimpleView wraps, when SettingsApplier reloads fonts, and how
 * CompoundView hides a tapped block. Each test builds its own views from the application context
 * and reads the fb font through FontCache.
 */
package com.altevan.hbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.altevan.hbook.settings.PreferenceReader;
import com.altevan.hbook.settings.SettingsApplier;
import com.altevan.hbook.settings.SettingsState;
import com.altevan.hbook.settings.SettingsTarget;
import com.altevan.tizkor.sefira.core.OmerText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HbookTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private BitmapFont font() {
        return FontCache.getFont(context, DrawableIds.fb, RawIds.fb);
    }

    /**
     * Encoded text holds each glyph's table index plus 0x200, so this gives the expected char for
     * a bare base character.
     */
    private static int glyph(char base) {
        return GlyphTable.indexOf(base, (char) 0, (char) 0, (char) 0) + 0x200;
    }

    @Test
    public void encodeMapsLettersAndMarksToGlyphsAndTheRestToReplacement() {
        char shin = '\u05e9', shinDot = '\u05c1', qamats = '\u05b8', dagesh = '\u05bc';
        // marks in any order find the same glyph; spaces and newlines pass through
        char[] encoded = BitmapFont.encodeText("\u05e9\u05b8\u05c1 \u05e9\u05c1\u05b8\n\u05d1\u05bc\u05b8x");
        // Shin with qamats and shin dot. In the input the marks arrive in two different orders,
        // yet both must map to this one glyph.
        int withMarks = GlyphTable.indexOf(shin, qamats, shinDot, (char) 0) + 0x200;
        assertArrayEquals(new char[] { (char) withMarks, ' ', (char) withMarks, '\n',
                (char) (GlyphTable.indexOf('\u05d1', dagesh, qamats, (char) 0) + 0x200), (char) glyph('\uFFFD') }, encoded);
        // Makes sure the marks are not dropped: the marked glyph must differ from the bare shin.
        assertTrue(withMarks != glyph(shin));
        // a mark the font lacks (cantillation) gives the replacement glyph
        assertArrayEquals(new char[] { (char) glyph('\uFFFD') }, BitmapFont.encodeText("\u05d0\u05a0"));
        // 'x' is not in the table, which is why it encodes as the replacement glyph above.
        assertEquals(-1, GlyphTable.indexOf('x', (char) 0, (char) 0, (char) 0));
    }

    @Test
    public void fontMetricsMeasureGlyphsOnlyAndDoubleForTheLargeSize() {
        BitmapFont font = font();
        char[] text = BitmapFont.encodeText("\u05d0\u05d1 \u05d2");
        // Index 2 is the space and is left out of the sum, so measureWidth is expected to add
        // nothing for it.
        int width = font.glyphWidths[text[0] - 0x200] + font.glyphWidths[text[1] - 0x200] + font.glyphWidths[text[3] - 0x200];
        assertEquals(width, font.measureWidth(text, 0, text.length));
        // Glyphs in a row sit side by side, and glyph 32 starts a new row at x 0, matching the
        // atlas rows of 32.
        assertEquals(font.glyphOffsets[1] + font.glyphWidths[1], font.glyphOffsets[2]);
        assertEquals(0, font.glyphOffsets[32]);
        // Passing true loads the large size. It doubles the line height, atlas width and offsets,
        // and it is cached like the normal one.
        BitmapFont large = FontCache.getFont(context, DrawableIds.fb, RawIds.fb, true);
        assertEquals(2 * font.lineHeight, large.lineHeight);
        assertEquals(2 * font.atlas.getWidth(), large.atlas.getWidth());
        assertEquals(2 * font.glyphOffsets[5], large.glyphOffsets[5]);
        assertSame(large, FontCache.getFont(context, DrawableIds.fb, RawIds.fb, true));
    }

    /**
     * Measures at an exact width and an unbounded height, then lays out, so the view has bounds
     * for the later taps and draws.
     */
    private static int measure(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view.getMeasuredHeight();
    }

    @Test
    public void simpleViewWrapsWordsToItsWidth() {
        BitmapFont font = font();
        SimpleView view = new SimpleView(context);
        view.setFont(font);
        view.setText("\u05d0\u05d1\u05d2 \u05d3\u05d4\u05d5");
        int word = font.measureWidth(BitmapFont.encodeText("\u05d0\u05d1\u05d2"), 0, 3);
        // Two words plus a space plus one spare pixel fit on one line. At exactly two words the
        // space no longer fits, and the second word wraps.
        assertEquals(font.lineHeight, measure(view, 2 * word + font.spaceWidth + 1));
        assertEquals(2 * font.lineHeight, measure(view, 2 * word));
        // words wider than the line each wrap, the first one below an empty first line; a newline
        // always breaks
        assertEquals(3 * font.lineHeight, measure(view, word / 2));
        view.setText("\u05d0\n\u05d1");
        assertEquals(2 * font.lineHeight, measure(view, 1000));
        // the system font lays the same text out with a StaticLayout, niqqud stripped on request
        view.setFont(new TextPaint());
        view.setNiqqud(false);
        view.setText("\u05d0\u05b8");
        assertTrue(measure(view, 1000) > 0);
        assertEquals("\u05d0", SimpleView.stripNiqqud("\u05d0\u05b8").toString());
    }

    /**
     * Counts each callback and records the last font and offset, so a test can tell a reload from
     * a skipped apply.
     */
    static class Target implements SettingsTarget {
        final SettingsState state = new SettingsState();
        int fonts, paints, niqquds, offset;
        BitmapFont font;

        public SettingsState getState() { return state; }
        public void applyPaint(TextPaint paint, int offset) { paints++; this.offset = offset; }
        public void applyFont(BitmapFont font, int offset) { fonts++; this.font = font; this.offset = offset; }
        public void setNiqqud(boolean withNiqqud) { niqquds++; }
    }

    @Test
    public void settingsApplierReloadsOnlyOnASizeOrModeChange() {
        SharedPreferences prefs = context.getSharedPreferences("TizkorPrefs", 0);
        PreferenceReader reader = OmerText.settings;
        Target target = new Target();
        // Applied twice with unchanged preferences, yet only one font load is expected; 18 is the
        // offset when no cfs is stored.
        SettingsApplier.apply(context, target, prefs, reader);
        SettingsApplier.apply(context, target, prefs, reader);
        assertEquals(1, target.fonts);
        assertEquals(18, target.offset);
        // A cfs of 34 moves the offset to 26 and forces one more load.
        prefs.edit().putInt("cfs", 34).commit();
        SettingsApplier.apply(context, target, prefs, reader);
        assertEquals(2, target.fonts);
        assertEquals(26, target.offset);
        // fm 1 switches to the system paint. Of the two applies only one reaches applyPaint, and
        // the offset returns to 18. The niqquds count of 2 covers setNiqqud calls across all five
        // applies.
        prefs.edit().putInt("fm", 1).commit();
        SettingsApplier.apply(context, target, prefs, reader);
        SettingsApplier.apply(context, target, prefs, reader);
        assertEquals(1, target.paints);
        assertEquals(18, target.offset);
        assertEquals(2, target.niqquds);
    }

    /**
     * Only an ACTION_UP at x 10 is sent, so the view must act on the up event alone.
     */
    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void compoundViewSplitsMeasuresAndHidesATappedBlock() {
        BitmapFont font = font();
        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        CompoundView view = new CompoundView(context);
        // Each block starts with a header between pipes: h for the Hebrew one, c and C with a
        // colour, and m1 on one of them.
        view.setText("|h|\u05d0\u05d1\n|c#ffee00,m1|Second line\n\n|C#00ff00|Third\nplain");
        view.setFonts(paint, font, true);
        int full = measure(view, 300);
        // the Hebrew block measures its height plus one line; the system-font blocks their layout
        // plus the fallback height only when m1 asks for it
        assertTrue(full > 2 * font.lineHeight);
        // By the rule above, the Hebrew block spans two line heights, so a tap one pixel lower
        // falls in the next block.
        tap(view, 2 * font.lineHeight + 1);
        int hidden = measure(view, 300);
        assertTrue(hidden < full);
        assertFalse(hidden == 0);
        // Draws the reduced view into a bitmap of its new height, so the hidden block must draw
        // without error.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, hidden, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void compoundViewTapHidesTheVisibleBlockUnderItUpToTheLastLine() {
        CompoundView view = new CompoundView(context);
        view.setText("|h|\u05d0\n|h|\u05d1\n|h|\u05d2\n|h|\u05d3");
        view.setFonts(new TextPaint(), font(), true);
        // Four one-letter Hebrew blocks measure alike, so a quarter of the height is one block.
        int block = measure(view, 300) / 4;
        // One pixel into the second block hides it.
        tap(view, block + 1);
        assertEquals(3 * block, measure(view, 300));
        // the second visible block is now the third written one
        tap(view, block + 1);
        assertEquals(2 * block, measure(view, 300));
        // One pixel above the end of the second visible block, now the fourth written one, hides
        // it and leaves only the first.
        tap(view, 2 * block - 1);
        assertEquals(block, measure(view, 300));
    }
}
