/**
 * Records a game as a chain of board diffs so moves can be taken back. The first store() only
 * keeps a 512-byte snapshot; each later store() pushes a triple of old value, index and tag for
 * every changed byte, then the move's to and from squares, and refreshes the snapshot. undo() pops
 * the last pair and its tagged triples, writes the old bytes back into the snapshot, copies it
 * onto the board and restarts the GameScreen from it with the undone move selected. lock and
 * unlock only set a flag that callers query.
 */
final class UndoBuffer {

	private byte[] boardSnapshot;
	private short[] history;

	private short capacity;
	private boolean locked;

	/**
	 * Index of the last used slot; -1 when empty.
	 */
	private int historyTop;

	private int fromSquare;
    private int toSquare;
	private byte turnParity;

	private GameScreen game;

	public UndoBuffer(GameScreen game) {
		this.game = game;
		locked = false;
		historyTop = -1;
		capacity = 256;
		history = new short[capacity];
		// Tags alternate between -46 and -54 (-100 minus -46), so the triples of consecutive stores
		// can be told apart. They are negative, so no square is taken for a tag.
		turnParity = -46;

		for (int i = 0; i < capacity; i++) {
			history[i] = -1;
		}
	}

	public final void lock() {
		locked = true;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final void unlock() {
		locked = false;
	}

	public final void store(byte[] board, int from, int to) {
		if (boardSnapshot != null) {
			for (short i = 0; i < 512; i++) {
				// Checked before each possible triple, so a triple or the final pair always fits.
				if (historyTop + 5 > capacity) {
					grow();
				}

				if (board[i] != boardSnapshot[i]) {
					history[++historyTop] = boardSnapshot[i];
					history[++historyTop] = i;
					history[++historyTop] = turnParity;
				}
			}

			if (historyTop + 5 > capacity) {
				grow();
			}

			// to goes in before from, so undo reads from on top and to just below it.
			history[++historyTop] = (short) to;
			history[++historyTop] = (short) from;

			System.arraycopy(board, 0, boardSnapshot, 0, 512);
			// Flips the tag, so the next undo looks for -100 minus this value, which is the tag
			// just written.
			turnParity = (byte) (-100 - turnParity);
		} else {
			// The first call only takes the baseline and records no move.
			boardSnapshot = new byte[512];
			System.arraycopy(board, 0, boardSnapshot, 0, 512);
			historyTop = -1;
		}

		System.out.println("done");
	}

	private void grow() {
		// Adds 50 slots; new slots hold 0, which matches neither tag.
		short[] newH = new short[capacity + 50];
		System.arraycopy(history, 0, newH, 0, capacity);
		capacity += 50;
		history = newH;
	}

	/**
	 * Example: after two moves tagged -46 then -54, turnParity is -46 again, so undo looks for
	 * -54, pops the second move's triples, then flips to -54 so the next undo pops the -46
	 * triples.
	 */
	public final void undo(byte[] board) {
		if (historyTop <= -1) {
			return;
		}

		fromSquare = history[historyTop];
		toSquare = history[historyTop - 1];

		historyTop -= 2;

		// Stops at the previous move's from square or at the bottom; a move with no changed bytes
		// pops only its pair.
		while (historyTop > -1 && history[historyTop] == -100 - turnParity) {
			boardSnapshot[history[historyTop - 1]] = (byte) history[historyTop - 2];
			historyTop -= 3;
		}

		// The restored snapshot becomes the board and stays the base for the next store.
		System.arraycopy(boardSnapshot, 0, board, 0, 512);
		turnParity = (byte) (-100 - turnParity);
		
		game.data.savedValues[0] = 1;
		game.startGame();
		game.lastFrom = fromSquare;
		game.lastTo = toSquare;
		game.selected = fromSquare;
		game.cursor = toSquare;
	}

	/**
	 * Back to the constructor's state, with the snapshot dropped, so the next store() takes a new
	 * baseline.
	 */
	public final void reset() {
		locked = false;
		historyTop = -1;
		capacity = 256;
		history = new short[capacity];
		turnParity = -46;

		for (int i = 0; i < capacity; i++) {
			history[i] = -1;
		}

		boardSnapshot = null;
	}
}
