import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Fonts, colours and images shared by the screens.
 */
final class Resources {

	static int textColor = 0xFFFFFF;
	static int highlightColor = 0x990000;
	static BitmapFont menuFont = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
			0xFFCC00);
	static BitmapFont textFont = new BitmapFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			textColor);

	/**
	 * An image from the MIDlet's resources, or null when it can't be read.
	 */
	static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			return null;
		}
	}
}
