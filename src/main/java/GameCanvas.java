/*
 * Hosts the one canvas and the loop thread behind the game. start() installs the shared key array
 * into Screen, shows a loading screen and starts run(), which each frame updates the current
 * screen, paints it synchronously and sleeps out a 50 ms frame. Key and pointer callbacks only set
 * flags in keyDown and in Screen's pointer fields, which screens read and clear in update().
 * paint() hands drawing to the current screen and then adds its soft-key labels. Static fields
 * hold the screen size and the screen objects that initScreens() builds.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

	private static boolean running;
	private static boolean paused;

	static int width;
	static int height;

	/**
	 * Target frame length in ms; run() sleeps for the rest of it, so there are at most about 20
	 * updates per second.
	 */
	private static int frameDelay = 50;

	// key state slots: 0 up, 1 down, 2 left, 3 right, 4 fire,
	// 5 key 0, 6 left soft key, 7 right soft key
	private static boolean[] keyDown = new boolean[9];
	static Screen currentScreen;
	static MenuScreen menuScreen;
	static ConfirmDialog confirmDialog;
	static AboutScreen aboutScreen;
	static GameCanvas instance;
	static GameScreen gameScreen;

	private long frameStart;
	private long frameTime;

	public GameCanvas() {
		instance = this;
	}

	public final void start() {
		this.setFullScreenMode(true);
		// Screens read and clear this same array, so key callbacks and update() share one set of
		// flags.
		Screen.keyStates = keyDown;
		running = true;
		new LoadingScreen().show();
		new Thread(this).start();
	}

	/**
	 * Size is read first because MenuScreen and AboutScreen compute positions from width and
	 * height in their constructors.
	 */
	public static void initScreens() {
		width = instance.getWidth();
		height = instance.getHeight();
		menuScreen = new MenuScreen();
		confirmDialog = new ConfirmDialog();
		aboutScreen = new AboutScreen();
		gameScreen = new GameScreen(CMidlet.gameData);
	}

	public final void paint(Graphics g) {
		if (currentScreen != null) {
			currentScreen.paint(g);
			
			if ((currentScreen instanceof GameScreen) && (height == 128 && width == 128)) {
				// no soft key labels over the game screen at 128x128
			} else {
				// Moves the origin back to the screen corner, so labels land in screen coordinates
				// even if the screen's paint left a translation in effect.
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				
				if (currentScreen.leftSoftKey != null) {
					Resources.textFont.drawString(currentScreen.leftSoftKey, 8, height - 16, 0,
							g);
				}

				if (currentScreen.rightSoftKey != null) {
					Resources.textFont.drawString(currentScreen.rightSoftKey, width - 8, height - 16, 1,
							g);
				}
			}//end if
		}//end if

	}

	public final void run() {
		frameTime = 0;

		while (running) {
			frameStart = System.currentTimeMillis();
			Thread.yield();

			// While paused the loop still runs and sleeps; it only skips update and paint.
			if (!paused) {
				if (currentScreen != null) {
					currentScreen.update();
					repaint();
					// serviceRepaints blocks until paint has finished, so a frame's update and
					// paint never overlap.
					serviceRepaints();
				}
			}

			frameTime = System.currentTimeMillis() - frameStart;

			// Example: a frame taking 20 ms sleeps 30 ms; one taking 60 ms does not sleep at all.
			if (frameTime < frameDelay) {
				try {
					Thread.sleep(frameDelay - frameTime);
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	public static void pause() {
		paused = true;

		SoundPlayer.pauseMusic();
	}

	public static void resume() {
		paused = false;

		SoundPlayer.resumeMusic();
	}

	public static void stop() {
		running = false;

		SoundPlayer.closeMusic();
	}

	/**
	 * A key is matched on its raw code only when it maps to none of the five game actions.
	 */
	protected final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {

		case Canvas.UP:
			keyDown[0] = true;

			return;

		case Canvas.DOWN:
			keyDown[1] = true;

			return;

		case Canvas.LEFT:
			keyDown[2] = true;

			return;

		case Canvas.RIGHT:
			keyDown[3] = true;

			return;

		case Canvas.FIRE:
			keyDown[4] = true;

			return;
		}

		switch (keyCode) {

		// numeric keys
		case '0':
			keyDown[5] = true;

			return;

			// softkeys
		case -6:
		case -21:
			keyDown[6] = true;

			return;

		case -7:
		case -22:
			keyDown[7] = true;

			return;
		}
	}

	protected final void keyReleased(int keyCode) {
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			keyDown[0] = false;

			return;

		case Canvas.DOWN:
			keyDown[1] = false;

			return;

		case Canvas.LEFT:
			keyDown[2] = false;

			return;

		case Canvas.RIGHT:
			keyDown[3] = false;

			return;

		case Canvas.FIRE:
			keyDown[4] = false;

			return;
		}

		switch (keyCode) {

		// numeric keys
		case '0':
			keyDown[5] = false;

			return;

			// softkeys
		case -6:
		case -21:
			keyDown[6] = false;

			return;

		case -7:
		case -22:
			keyDown[7] = false;

			return;
		}
	}

	/**
	 * State 1 means pressed or dragging; MenuScreen maps it to a row and sets it to 2 once
	 * handled.
	 */
	protected final void pointerPressed(int x, int y) {
		Screen.pointerX = x;
		Screen.pointerY = y;
		Screen.pointerState = 1;
	}

	protected final void pointerDragged(int x, int y) {
		Screen.pointerX = x;
		Screen.pointerY = y;
		Screen.pointerState = 1;
	}

	/**
	 * A release in the bottom 16-pixel strip within 32 px of either edge acts as that soft key and
	 * cancels the tap; anywhere else, state 3 marks a finished tap at the release point.
	 */
	protected final void pointerReleased(int x, int y) {
		if (y > height - 16) {
			if (x < 32) {
				keyDown[6] = true;
			}

			if (x > width - 32) {
				keyDown[7] = true;
			}

			Screen.pointerState = 0;

			return;
		}

		Screen.pointerX = x;
		Screen.pointerY = y;
		Screen.pointerState = 3;
	}

	/**
	 * Only paint's label positions follow the new size; positions the screens computed earlier
	 * stay as they are.
	 */
	protected final void sizeChanged(int w, int h) {
		width = w;
		height = h;
	}
}
