import javax.microedition.lcdui.Graphics;

/**
 * A YES/NO question: the left soft key answers YES and the right NO. It asks about sound at the
 * start and whether to exit.
 */
final class ConfirmDialog extends Screen {

	private String prompt;

	ConfirmDialog() {
		leftSoftKey = Strings.yesLabel;
		rightSoftKey = Strings.noLabel;
	}

	final void showPrompt(String prompt) {
		this.prompt = prompt;
		show();
		clearKeys();
	}

	public final void paint(Graphics g) {
		g.setColor(0x0);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		Resources.menuFont.drawText(prompt, GameCanvas.width >> 1, GameCanvas.height >> 1, 2, 0, g);
	}

	public final void update() {
		boolean yes = keyStates[6];
		boolean no = keyStates[7];
		clearKeys();
		// Only the soft keys answer: a tap elsewhere is dropped, so the next screen does not act on it.
		pointerState = 0;

		if (yes && prompt == Strings.exitPrompt) {
			CMidlet.exit();
		} else if (yes || no) {
			// YES to the sound prompt turns the sound on; every other answer goes to the menu.
			if (yes) {
				SoundPlayer.setVolume(3);
			}

			GameCanvas.menuScreen.show();
		}
	}
}
