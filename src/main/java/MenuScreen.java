/*
 * Draws and drives the menus: first a logo intro that slides two images together, then a scrolling
 * checkerboard with the current menu's labels, whose rows ease into place. menuId picks a row set
 * from Strings.labels, and openMenu remembers one previous menu and index for goBack. update()
 * moves the selection with up and down, skipping empty separator rows, and activates it on fire or
 * a tap. activateSelected() then switches menus, toggles settings held in CMidlet.gameData,
 * SoundPlayer or Strings, or starts the game screen. Animation state advances inside paint(), so
 * it moves once per frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen {

	private int menuId;
	private int selectedIndex;
	private BitmapFont font = Resources.menuFont;

	private int menuX;
	private int menuY;

	private int lineHeight;

	private int previousMenuId;
	private int previousIndex;
	private int[] optionY;
	private int bgOffsetX;
	private int bgOffsetY;

	private Image logoLeft;
	private Image logoRight;
	private int logoLeftX;
	private int logoRightX;
	private int logoY;
	private boolean introPlaying = true;

	/**
	 * Counts the pause after the logos meet and then the fade-in bars; paint() lowers it.
	 */
	public int introTimer = 0;

	public MenuScreen() {
		openMenu(Strings.screenMain, 0);
		logoLeft = Resources.loadImage("/logo1.png");
		logoRight = Resources.loadImage("/logo2.png");
		// Logos start spread apart and slide together; e.g. width 240 puts the left one at 20,
		// moving to 70, and the right one at 173.
		logoLeftX = (GameCanvas.width >> 1) - 50 - (100 >> 1);
		logoRightX = (GameCanvas.width >> 1) + 3 + (100 >> 1);
		logoY = (GameCanvas.height - 50) >> 1;
	}

	/**
	 * menuId is set to -1 first so openMenu records -1 as the previous menu; a second goBack then
	 * does nothing until another menu is opened.
	 */
	private void goBack() {
		if (previousMenuId != -1) {
			menuId = -1;
			openMenu(previousMenuId, previousIndex);
		}
	}

	/**
	 * Keeps the current menu and index as the previous ones, then centres the rows vertically;
	 * e.g. lineHeight 14, five rows and height 160 give menuY 45, and every row starts there and
	 * eases down to its slot.
	 */
	public final void openMenu(int menuId, int selectedIndex) {
		previousMenuId = this.menuId;
		previousIndex = this.selectedIndex;

		this.menuId = menuId;
		this.selectedIndex = selectedIndex;

		lineHeight = font.getHeight() + 2;
		menuX = GameCanvas.width - 90 >> 1;
		menuY = GameCanvas.height - lineHeight * Strings.labels[this.menuId].length >> 1;

		// initial positions
		optionY = new int[Strings.labels[menuId].length];

		for (int i = 0; i < Strings.labels[menuId].length; i++) {
			optionY[i] = menuY;
		}
	}

	public final void paint(Graphics g) {
		if (introPlaying) {
			g.setColor(0x0);
			g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
			g.drawImage(logoLeft, logoLeftX, logoY, 0);
			g.drawImage(logoRight, logoRightX, logoY, 0);
			if (logoLeftX < (GameCanvas.width - 100 >> 1)) {
				// Moves a quarter of the remaining gap, at least 1 px; a gap of 50 gives steps of
				// 12, 9, 7 and so on.
				int step = ((GameCanvas.width - 100) >> 1) - logoLeftX >> 2;
				if (step == 0) {
					step = 1;
				}
				logoLeftX += step;
				logoRightX -= step;
			} else {
				// When the logos meet the timer is set to 60 and counts down; at 10 the intro ends
				// and the last 10 frames drive the fade in the menu paint.
				if (introTimer == 0) {
					introTimer = 60;
				}
				if (introTimer > 0) {
					introTimer--;
				}
				if (introTimer == 10) {
					introPlaying = false;
				}
			}
			return;
		}

		// draw background
		g.setColor(0x0);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		g.setColor(0x111111);

		// 50-pixel tiles alternate like a checkerboard; the offsets move left 2 and up 1 per frame
		// and wrap at -100, two tiles, so the pattern does not jump.
		for (int x = bgOffsetX; x < GameCanvas.width; x += 50) {
			for (int y = bgOffsetY; y < GameCanvas.height; y += 50) {
				if (((x - bgOffsetX) / 50 + (y - bgOffsetY) / 50) % 2 == 0) {
					g.fillRect(x, y, 50, 50);
				}
			}
		}

		bgOffsetX -= 2;

		if (bgOffsetX <= -100) {
			bgOffsetX = 0;
		}

		bgOffsetY -= 1;

		if (bgOffsetY <= -100) {
			bgOffsetY = 0;
		}

		// highlight selected option
		g.setColor(Resources.highlightColor);

		// -1 means no row is under the pointer, so nothing is highlighted.
		if (selectedIndex > -1) {
			g.fillRect(0, optionY[selectedIndex], GameCanvas.width, lineHeight - 2);
		}

		// Setting rows show the current value after the label; the empty separator row is not
		// drawn.
		if (menuId == Strings.screenNewGame) {
			font.drawString(Strings.labels[menuId][0], menuX, optionY[0], 0, g);
			font.drawString(Strings.labels[menuId][1] + Strings.playerNames[CMidlet.gameData.computerFirst ? 1 : 0], menuX, optionY[1],
					0, g);
			font.drawString(Strings.labels[menuId][2] + Strings.difficultyNames[CMidlet.gameData.level], menuX, optionY[2],
					0, g);
			font.drawString(Strings.labels[menuId][3] + Strings.handicapNames[CMidlet.gameData.handicap], menuX, optionY[3],
					0, g);
			font.drawString(Strings.labels[menuId][5], menuX, optionY[5], 0, g);
		} else if (menuId == Strings.screenOptions) {
			font.drawString(Strings.labels[menuId][0] + SoundPlayer.volume, menuX, optionY[0], 0, g);
			font.drawString(Strings.labels[menuId][1] + (CMidlet.vibration ? Strings.onLabel : Strings.offLabel), menuX,
					optionY[1], 0, g);
			font.drawString(Strings.labels[menuId][2] + Strings.languageNames[Strings.language], menuX, optionY[2],
					0, g);
			font.drawString(Strings.labels[menuId][4], menuX, optionY[4], 0, g);
		} else {
			for (int i = 0; i < Strings.labels[menuId].length; i++) {
				font.drawString(Strings.labels[menuId][i], menuX, optionY[i], 0, g);
			}
		}

		// nice easing for all options
		int distance;
		int yMenu = menuY;

		for (int i = 0; i < Strings.labels[menuId].length; i++) {
			distance = yMenu - optionY[i];

			if (distance >= 4) {
				distance >>= 2;
			} else if (distance > 0) {
				distance = 1;
			}

			optionY[i] += distance;
			yMenu += lineHeight;
		}

		// Black bars every 10 px, as tall as introTimer, shrink by 1 px per frame to reveal the
		// menu.
		if (introTimer > 0) {
			g.setColor(0x0);

			for (int i = 0; i < GameCanvas.height; i += 10) {
				g.fillRect(0, i, GameCanvas.width, introTimer);
			}

			introTimer--;
		}
	}

	public final void update() {
		if (introPlaying) {
			// A tap during the intro is dropped, so it can't activate a row when the menu shows.
			pointerState = 0;

			return;
		}

		// up
		if (keyStates[0] && selectedIndex > 0) {
			selectedIndex--;

			if (Strings.labels[menuId][selectedIndex] == "") {
				selectedIndex--;
			}
		}

		// down
		if (keyStates[1] && selectedIndex < Strings.labels[menuId].length - 1) {
			selectedIndex++;

			if (Strings.labels[menuId][selectedIndex] == "") {
				selectedIndex++;
			}
		}

		// fire
		if (keyStates[4]) {
			activateSelected();
		}

		// Every key is cleared after one update, so a held key acts once per press and not each
		// frame.
		clearKeys();

		// pointer selects options
		if (pointerState == 1) {
			selectedIndex = -1;

			if (pointerY > menuY) {
				selectedIndex = (pointerY - menuY) / lineHeight;

				if (selectedIndex >= Strings.labels[menuId].length) {
					selectedIndex = -1;
				} else if (Strings.labels[menuId][selectedIndex] == "") {
					selectedIndex = -1;
				}
			}

			pointerState = 2;
		}

		// A tap activates the row chosen on press or drag, even if the release point is elsewhere.
		if (pointerState == 3) {
			if (selectedIndex != -1) {
				activateSelected();
			}

			pointerState = 0;
		}
	}

	private void activateSelected() {
		if (menuId == Strings.screenMain) {
			switch (selectedIndex) {
			case 0:
				openMenu(Strings.screenNewGame, 0);

				break;

			case 1:
				if (GameScreen.busy) {
					return;
				}

				// Unlike the new-game path, which writes 0, this writes 1 to savedValues[0] and
				// takes the level from savedValues[18] before startGame runs.
				CMidlet.gameData.savedValues[0] = 1;
				CMidlet.gameData.level = CMidlet.gameData.savedValues[18];
				GameCanvas.gameScreen.startGame();
				GameCanvas.gameScreen.show();

				break;

			case 2:
				openMenu(Strings.screenOptions, 0);

				break;

			case 3:
				GameCanvas.aboutScreen.show();

				break;

			case 4:
				GameCanvas.confirmDialog.showPrompt(Strings.exitPrompt);

				break;
			}
		} else if (menuId == Strings.screenNewGame) {
			switch (selectedIndex) {
			case 0:
				if (GameScreen.busy) {
					return;
				}

				CMidlet.gameData.savedValues[0] = 0;
				GameCanvas.gameScreen.startGame();
				GameCanvas.gameScreen.show();

				break;

			case 1:
				CMidlet.gameData.computerFirst = !CMidlet.gameData.computerFirst;

				break;

			case 2:
				// Cycles 0, 1, 2 to match the three difficulty names; handicap cycles 0 to 3 over
				// its four names.
				CMidlet.gameData.level = (CMidlet.gameData.level + 1) % 3;

				break;

			case 3:
				CMidlet.gameData.handicap = (CMidlet.gameData.handicap + 1) % 4;

				break;

			case 5:
				goBack();

				break;
			}
		} else if (menuId == Strings.screenOptions) {
			switch (selectedIndex) {
			case 0:
				// Volume steps from 0 to 5 and wraps from 5 back to 0.
				SoundPlayer.volume++;

				if (SoundPlayer.volume > 5) {
					SoundPlayer.volume = 0;
				}

				SoundPlayer.setVolume(SoundPlayer.volume);

				break;

			case 1:
				CMidlet.vibration = !CMidlet.vibration;

				break;

			case 2:
				// Switches between the two languages and reloads all text, then reassigns the
				// soft-key labels, which screens keep as their own references.
				Strings.language = 1 - Strings.language;
				Strings.load();
				GameCanvas.gameScreen.leftSoftKey = Strings.authorName;
				GameCanvas.gameScreen.rightSoftKey = Strings.undoLabel;
				GameCanvas.confirmDialog.leftSoftKey = Strings.yesLabel;
				GameCanvas.confirmDialog.rightSoftKey = Strings.noLabel;

				break;

			case 4:
				goBack();

				break;
			}
		} else if (menuId == Strings.screenPause) {
			switch (selectedIndex) {
			case 0:
				System.out.println("do2");
				GameCanvas.gameScreen.show();

				break;

			case 1:
				// When getState() is 2, stopThinking() runs before the game is restarted or left.
				if (GameCanvas.gameScreen.getState() == 2) {
					GameScreen.stopThinking();
				}

				CMidlet.gameData.savedValues[0] = 0;
				GameCanvas.gameScreen.startGame();
				GameCanvas.gameScreen.show();

				break;

			case 2:
				openMenu(Strings.screenOptions, 0);

				break;

			case 4:
				if (GameCanvas.gameScreen.getState() == 2) {
					GameScreen.stopThinking();
				}

				openMenu(Strings.screenMain, 0);

				break;
			}
		}
	}

	/**
	 * @see Screen#show()
	 */
	public final void show() {
		// Restarts the menu music and clears keys, so the press that opened the menu is not also
		// read as a selection.
		super.show();
		SoundPlayer.playMusic("/snd/menu.mid");
		clearKeys();
	}
}
