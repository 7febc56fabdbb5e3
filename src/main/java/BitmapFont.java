import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one font and its own colour. Anchor 0 draws from x, 1 ends at x and 2 centres on
 * x; '\n' starts a new line.
 */
final class BitmapFont {

	private static final int[] ANCHORS = { Graphics.LEFT, Graphics.RIGHT, Graphics.HCENTER };

	private Font font;
	private int color;

	BitmapFont(Font font, int color) {
		this.font = font;
		this.color = color;
	}

	final int getHeight() {
		return font.getHeight();
	}

	final void drawString(String text, int x, int y, int anchor, Graphics g) {
		drawText(text, x, y, anchor, 0, g);
	}

	final void drawText(String text, int x, int y, int anchor, int lineSpacing, Graphics g) {
		g.setColor(color);
		g.setFont(font);
		int start = 0;

		for (int end = text.indexOf('\n'); end >= 0; end = text.indexOf('\n', start)) {
			g.drawString(text.substring(start, end), x, y, ANCHORS[anchor] | Graphics.TOP);
			y += font.getHeight() + lineSpacing;
			start = end + 1;
		}

		g.drawString(text.substring(start), x, y, ANCHORS[anchor] | Graphics.TOP);
	}
}
