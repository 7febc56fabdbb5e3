import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the first startApp builds the canvas and starts it, later ones resume it.
 */
public final class CMidlet extends MIDlet {

	static GameData gameData;
	static boolean vibration = true;
	static CMidlet instance;

	private GameCanvas canvas;

	protected final void startApp() {
		if (canvas != null) {
			GameCanvas.resume();

			return;
		}

		instance = this;
		gameData = new GameData();
		canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		canvas.start();
	}

	protected final void pauseApp() {
		GameCanvas.pause();
	}

	/**
	 * Stops the frame loop and the music, and keeps the saved game.
	 */
	protected final void destroyApp(boolean unconditional) {
		GameCanvas.stop();
		gameData.save();
	}

	static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	/**
	 * Vibrates the phone when VIBRATION is ON.
	 */
	static void vibrate() {
		if (vibration) {
			Display.getDisplay(instance).vibrate(300);
		}
	}
}
