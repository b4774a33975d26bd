import com.altevan.hbook.GlyphTable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Renders the bitmap-font atlases (res/drawable-nodpi/fb, fb3, fb4) and the widths in their
 * metrics (res/raw/fb, fb3, fb4) from DejaVu Sans (Debian's fonts-dejavu-core), in GlyphTable's
 * order: each glyph is its base character with its marks, dark on transparent, in rows of 32 as
 * high as line 1 of the metrics. Not run by the build; from the project's root:
 *   mvn -q compile && java -cp target/classes build/RenderFont.java
 */
public class RenderFont {
	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	/**
	 * Antialiased with fractional metrics, like the hints on the atlas graphics below, so the
	 * measured ink matches what gets drawn.
	 */
	static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	public static void main(String[] args) throws Exception {
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT));
		String[] glyphs = glyphs();
		for (String name : new String[] { "fb", "fb3", "fb4" })
			render(font, glyphs, name);
	}

	/** Each glyph's text at the index GlyphTable gives it. */
	static String[] glyphs() {
		// U+FFFD comes first so it gets index 0; every char from '!' to '~' is tried, and bases
		// GlyphTable lacks give -1 and are skipped.
		StringBuilder bases = new StringBuilder("\uFFFD");
		for (char c = '!'; c <= '~'; c++) bases.append(c);
		for (char c = '\u05D0'; c <= '\u05EA'; c++) bases.append(c);
		// 2000 must exceed every GlyphTable index; count trims to the highest index found plus
		// one, so every slot below it has to be filled here.
		String[] glyphs = new String[2000];
		int count = 0;
		for (char base : bases.toString().toCharArray())
			for (char dagesh : new char[] { 0, '\u05BC' })
				for (char dot : new char[] { 0, '\u05C1', '\u05C2' })
					for (char vowel = '\u05AF'; vowel <= '\u05BB'; vowel++) {
						char v = vowel == '\u05AF' ? 0 : vowel;
						// GlyphTable sorts the marks, so argument order is free; the text puts
						// dagesh, then dot, then vowel after the base.
						int i = GlyphTable.indexOf(base, dagesh, dot, v);
						if (i < 0) continue;
						StringBuilder sb = new StringBuilder().append(base);
						for (char mark : new char[] { dagesh, dot, v })
							if (mark != 0) sb.append(mark);
						glyphs[i] = sb.toString();
						count = Math.max(count, i + 1);
					}
		String[] out = new String[count];
		System.arraycopy(glyphs, 0, out, 0, count);
		return out;
	}

	static void render(Font base, String[] glyphs, String name) throws Exception {
		Path metricsFile = Path.of("src/main/res/raw", name);
		String[] metrics = Files.readString(metricsFile, StandardCharsets.UTF_8).split("\n");
		int rowHeight = Integer.parseInt(metrics[0]);

		// the largest size at which every glyph's ink fits the row height
		TextLayout[] layouts = new TextLayout[glyphs.length];
		Rectangle[] ink = new Rectangle[glyphs.length];
		int top = 0, bottom = 0;
		for (float size = rowHeight; ; size--) {
			Font font = base.deriveFont(size);
			top = 0;
			bottom = 0;
			for (int i = 0; i < glyphs.length; i++) {
				layouts[i] = new TextLayout(glyphs[i], font, FRC);
				ink[i] = layouts[i].getPixelBounds(FRC, 0, 0);
				top = Math.min(top, ink[i].y);
				bottom = Math.max(bottom, ink[i].y + ink[i].height);
			}
			if (bottom - top <= rowHeight) break;
		}
		// Centres the ink band: rowHeight 30, top -22 and bottom 6 give a 28-pixel band and a
		// baseline at 22 + 1 = 23.
		int baseline = -top + (rowHeight - (bottom - top)) / 2;

		// a glyph is as wide as its advance, widened where a mark reaches past it
		int[] widths = new int[glyphs.length];
		int[] left = new int[glyphs.length];
		int atlasWidth = 0;
		for (int i = 0, row = 0; i < glyphs.length; i++) {
			// At most 0; ink left of the origin widens the cell and shifts the glyph right when
			// drawn.
			left[i] = Math.min(0, ink[i].x);
			int right = Math.max(Math.round(layouts[i].getAdvance()), ink[i].x + ink[i].width);
			widths[i] = right - left[i];
			// The sum restarts every 32 glyphs, so atlasWidth is the widest row: widths 10 and 12
			// give 22.
			row = (i % 32 == 0 ? 0 : row) + widths[i];
			atlasWidth = Math.max(atlasWidth, row);
		}

		int rows = (glyphs.length + 31) / 32;
		BufferedImage atlas = new BufferedImage(atlasWidth, rows * rowHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = atlas.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setColor(Color.BLACK);
		for (int i = 0, x = 0; i < glyphs.length; i++) {
			if (i % 32 == 0) x = 0;
			int y = i / 32 * rowHeight;
			// The clip stops a glyph's ink reaching into its neighbour's cell.
			g.setClip(x, y, widths[i], rowHeight);
			layouts[i].draw(g, x - left[i], y + baseline);
			x += widths[i];
		}
		g.dispose();
		ImageIO.write(atlas, "png", new File("src/main/res/drawable-nodpi/" + name + ".png"));

		StringBuilder line = new StringBuilder();
		for (int w : widths) line.append(line.length() == 0 ? "" : ",").append(w);
		Files.writeString(metricsFile, metrics[0] + "\n" + metrics[1] + "\n" + line + "\n", StandardCharsets.UTF_8);
		System.out.println(name + ": " + glyphs.length + " glyphs, " + atlasWidth + "x" + rows * rowHeight);
	}
}
