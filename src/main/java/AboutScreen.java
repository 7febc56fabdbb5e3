/*
 * Shows a fixed about page with a title and body text, drawn once after each show(), and returns
 * to the main menu when fire is pressed.
 */
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Screen {

	private int timer;
	/**
	 * Centres a 120-pixel block vertically; on a 160-pixel-high screen the title sits at y 20.
	 */
	private int titleY = GameCanvas.height - 120 >> 1;
	private boolean drawn;

	/**
	 * @see Screen#paint(Graphics)
	 */
	public final void paint(Graphics g) {
		// Later frames leave the picture as it is until show() clears the flag.
		if (!drawn) {

			// draw background
			g.setColor(0x0);
			g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
			g.setColor(Resources.textColor);

			Resources.menuFont.drawText(Strings.aboutText[0], GameCanvas.width >> 1, titleY, 2, 0, g);
			Resources.textFont.drawString(Strings.aboutText[1], GameCanvas.width >> 1, titleY + 20, 2, g);

			drawn = true;
		}
	}

	/**
	 * @see Screen#show()
	 */
	public final void show() {
		super.show();
		timer = 0;
		drawn = false;
	}

	/**
	 * @see Screen#update()
	 */
	public final void update() {
		// fire
		if (keyStates[4]) {
			GameCanvas.menuScreen.show();
			keyStates[4] = false;
		}
	}
}
