/*
 * Base for every screen: show() makes it the one GameCanvas updates and paints, and the static key
 * and pointer fields are shared by all screens.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {

	public static boolean[] keyStates;

	static int pointerX;
	static int pointerY;
	static int pointerState;

	public String leftSoftKey;
	public String rightSoftKey;

	public abstract void paint(Graphics g);

	public void update() {}

	static void clearKeys() {
		for (int i = 0; i < keyStates.length; i++) {
			keyStates[i] = false;
		}
	}

	public void show() {
		GameCanvas.currentScreen = this;
	}	
}
