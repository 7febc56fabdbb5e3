import javax.microedition.lcdui.Graphics;

/**
 * Shown first: after one black frame it loads the texts, builds the screens and asks about sound.
 */
final class LoadingScreen extends Screen {

	private boolean painted;

	public final void paint(Graphics g) {
		g.setColor(0x0);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		painted = true;
	}

	public final void update() {
		if (painted) {
			Strings.load();
			GameCanvas.initScreens();
			GameCanvas.confirmDialog.showPrompt(Strings.soundPrompt);
		}
	}
}
