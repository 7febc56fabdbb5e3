import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays a game: the human moves the bottom side with the cursor or taps, the computer answers on
 * its own thread. State 0 is the human's turn, 2 the computer's and 3 the end of the game.
 */
final class GameScreen extends Screen {

	/**
	 * Set while the computer's thread runs.
	 */
	static boolean busy;

	private static final byte[] BACK_RANK = { 5, 4, 3, 2, 1, 2, 3, 4, 5 };
	/**
	 * The computer's squares that the handicaps empty: HANDICAP_COUNTS[handicap] of them.
	 */
	private static final byte[] HANDICAP_SQUARES = { 1, 7, 0, 8, 19, 25, 29, 31, 33 };
	private static final int[] HANDICAP_COUNTS = { 0, 1, 2, 9 };

	private static Search search;
	private static volatile int reply;

	GameData data;
	private UndoBuffer undo;
	private Position position;
	private SpriteSheet pieces;
	private int pieceSize;

	private int cell;
	private int boardX;
	private int boardY;

	private int state;
	private int result;
	int cursor;
	int selected;
	int lastFrom;
	int lastTo;
	private int humanMove;

	GameScreen(GameData data) {
		this.data = data;
		undo = new UndoBuffer(this);
		leftSoftKey = Strings.authorName;
		rightSoftKey = Strings.undoLabel;
		Image image = Resources.loadImage("/pieces.png");
		pieceSize = image.getWidth();
		pieces = new SpriteSheet(image, pieceSize, pieceSize);
		// The 9 x 10 points fit above the soft key labels.
		cell = Math.min(GameCanvas.width / 9, (GameCanvas.height - 16) / 10);
		boardX = GameCanvas.width - 8 * cell >> 1;
		boardY = GameCanvas.height - 16 - 9 * cell >> 1;
	}

	/**
	 * A new game, or with savedValues[0] == 1 the game held in savedValues.
	 */
	public final void startGame() {
		byte[] saved = data.savedValues;
		reply = 0;
		selected = -1;
		lastFrom = -1;
		lastTo = -1;
		// The cursor starts in the middle of the human's cannon rank.
		cursor = 67;

		if (saved[0] == 1 && saved[Position.SIDE_SLOT] != 0) {
			position = new Position(saved);
			nextTurn(false);

			return;
		}

		for (int sq = 0; sq < 90; sq++) {
			saved[Position.BOARD_SLOT + sq] = 0;
		}

		for (int f = 0; f < 9; f++) {
			saved[Position.BOARD_SLOT + f] = (byte) (BACK_RANK[f] + 8);
			saved[Position.BOARD_SLOT + 81 + f] = BACK_RANK[f];

			if (f % 2 == 0) {
				saved[Position.BOARD_SLOT + 27 + f] = Position.SOLDIER + 8;
				saved[Position.BOARD_SLOT + 54 + f] = Position.SOLDIER;
			}
		}

		saved[Position.BOARD_SLOT + 19] = saved[Position.BOARD_SLOT + 25] = Position.CANNON + 8;
		saved[Position.BOARD_SLOT + 64] = saved[Position.BOARD_SLOT + 70] = Position.CANNON;

		for (int i = 0; i < HANDICAP_COUNTS[data.handicap]; i++) {
			saved[Position.BOARD_SLOT + HANDICAP_SQUARES[i]] = 0;
		}

		// Red moves first, and slot 2 tells which side is red.
		saved[2] = (byte) (data.computerFirst ? 1 : 0);
		saved[Position.SIDE_SLOT] = (byte) (saved[2] + 1);
		saved[18] = (byte) data.level;
		undo.reset();
		position = new Position(saved);
		nextTurn(true);
	}

	public final int getState() {
		return state;
	}

	/**
	 * Stops the computer's search and drops its move.
	 */
	static synchronized void stopThinking() {
		if (search != null) {
			search.stop();
			search = null;
		}
	}

	private static synchronized void finishThinking(Search done, int move) {
		if (search == done) {
			reply = move;
		}

		if (search == done || search == null) {
			busy = false;
		}
	}

	/**
	 * After each move: keeps the game in savedValues, then ends it or hands the turn on. store
	 * logs the human's last move for UNDO once the computer has replied.
	 */
	private void nextTurn(boolean store) {
		position.ply = 0;
		position.save(data.savedValues);
		boolean noMoves = position.generateMoves(new int[128]) == 0;

		if (noMoves || !position.hasAttackers()) {
			// The result is the sound's id: 8 win, 9 draw, 10 loss.
			state = 3;
			result = noMoves ? 8 + 2 * (1 - position.side) : 9;
			SoundPlayer.playSound(result);
		} else if (position.side == 1) {
			state = 2;
			busy = true;
			undo.lock();
			final Search thinking = search = new Search(new Position(data.savedValues));

			new Thread() {
				public void run() {
					finishThinking(thinking, thinking.think(data.level + 2));
				}
			}.start();

			return;
		} else {
			state = 0;
		}

		undo.unlock();

		// The end is logged too, so that UNDO can take back the last move of a won game.
		if (store || state == 3) {
			undo.store(data.savedValues, humanMove >> 7, humanMove & 127);
		}
	}

	private void play(int move) {
		boolean human = position.side == 0;
		boolean capture = position.board[move & 127] != 0;
		position.makeMove(move);
		lastFrom = move >> 7;
		lastTo = move & 127;
		selected = -1;
		boolean check = position.inCheck();
		// The human's sounds follow the computer's: move 3, capture 5, check 7.
		SoundPlayer.playSound((check ? 6 : capture ? 4 : 2) + (human ? 1 : 0));

		if (check) {
			CMidlet.vibrate();
		}

		nextTurn(!human);
	}

	/**
	 * Fire or a tap on a point: moves the selected piece there, or selects the human's piece.
	 */
	private void act(int sq) {
		if (selected >= 0 && position.isLegal(selected << 7 | sq)) {
			humanMove = selected << 7 | sq;
			play(humanMove);
		} else if (position.board[sq] != 0 && position.board[sq] >> 3 == 0) {
			selected = sq;
		} else {
			SoundPlayer.playSound(1);
		}
	}

	public final void update() {
		if (reply != 0) {
			int move = reply;
			reply = 0;
			play(move);
		}

		if (keyStates[5] || keyStates[6]) {
			GameCanvas.menuScreen.openMenu(Strings.screenPause, 0);
			GameCanvas.menuScreen.show();
		} else if (keyStates[7]) {
			if (!undo.isLocked()) {
				undo.undo(data.savedValues);
			}
		} else if (state == 3) {
			if (keyStates[4]) {
				GameCanvas.menuScreen.openMenu(Strings.screenMain, 0);
				GameCanvas.menuScreen.show();
			}
		} else if (state == 0) {
			int moved = cursor;

			if (keyStates[0] && cursor >= 9) {
				cursor -= 9;
			} else if (keyStates[1] && cursor < 81) {
				cursor += 9;
			} else if (keyStates[2] && cursor % 9 > 0) {
				cursor--;
			} else if (keyStates[3] && cursor % 9 < 8) {
				cursor++;
			} else if (keyStates[4]) {
				act(cursor);
			}

			if (cursor != moved) {
				SoundPlayer.playSound(0);
			}

			if (pointerState == 3) {
				// The nearest point to the tap, if it is on the board.
				int f = (pointerX - boardX + cell * 3 / 2) / cell - 1;
				int r = (pointerY - boardY + cell * 3 / 2) / cell - 1;
				pointerState = 0;

				if (f >= 0 && f < 9 && r >= 0 && r < 10) {
					cursor = r * 9 + f;
					act(cursor);
				}
			}
		}

		clearKeys();
	}

	public final void paint(Graphics g) {
		g.setColor(0xDDAA66);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		g.setColor(0x0);
		int right = boardX + 8 * cell;
		int bottom = boardY + 9 * cell;

		for (int i = 0; i < 10; i++) {
			g.drawLine(boardX, boardY + i * cell, right, boardY + i * cell);
		}

		// Inner files stop at the river.
		for (int i = 0; i < 9; i++) {
			int x = boardX + i * cell;
			g.drawLine(x, boardY, x, i == 0 || i == 8 ? bottom : boardY + 4 * cell);
			g.drawLine(x, boardY + 5 * cell, x, bottom);
		}

		// the palaces' diagonals
		for (int y = boardY; y < bottom; y += 7 * cell) {
			g.drawLine(boardX + 3 * cell, y, boardX + 5 * cell, y + 2 * cell);
			g.drawLine(boardX + 5 * cell, y, boardX + 3 * cell, y + 2 * cell);
		}

		for (int sq = 0; sq < 90; sq++) {
			int piece = position.board[sq];
			int x = boardX + sq % 9 * cell;
			int y = boardY + sq / 9 * cell;

			if (piece != 0) {
				// Red or black by the side that moved first, slot 2 of savedValues.
				boolean red = piece >> 3 == data.savedValues[2];
				g.setColor(red ? 0xCC0000 : 0x222222);
				g.fillArc(x - cell / 2, y - cell / 2, cell - 1, cell - 1, 0, 360);
				pieces.drawFrame((piece & 7) - 1 + (red ? 0 : 7), x - pieceSize / 2, y - pieceSize / 2, 0, g);
			}

			g.setColor(sq == cursor ? 0xFFFFFF : sq == selected ? 0x00CC00 : 0x0000FF);

			if (sq == cursor || sq == selected || sq == lastFrom || sq == lastTo) {
				g.drawRect(x - cell / 2, y - cell / 2, cell - 1, cell - 1);
			}
		}

		if (state == 3) {
			g.setColor(0x0);
			g.fillRect(0, boardY + 4 * cell, GameCanvas.width, Resources.menuFont.getHeight());
			Resources.menuFont.drawString(result == 8 ? Strings.winLabel : result == 9 ? Strings.drawLabel
					: Strings.loseLabel, GameCanvas.width >> 1, boardY + 4 * cell, 2, g);
		}
	}
}
