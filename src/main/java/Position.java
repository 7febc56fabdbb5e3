/**
 * A xiangqi board of 9 files and 10 ranks. Square = rank * 9 + file, rank 0 at the top. Side 0
 * plays from the bottom and side 1 from the top; a piece is its type (1 to 7) plus 8 for side 1.
 * A move is from * 128 + to, so it is positive and 0 means none.
 */
final class Position {

	static final int GENERAL = 1;
	static final int ADVISOR = 2;
	static final int ELEPHANT = 3;
	static final int HORSE = 4;
	static final int CHARIOT = 5;
	static final int CANNON = 6;
	static final int SOLDIER = 7;

	/**
	 * Where the board and the side to move stand in GameData.savedValues. Slot 1 holds the side
	 * to move plus 1, so 0 tells that no game is saved.
	 */
	static final int SIDE_SLOT = 1;
	static final int BOARD_SLOT = 32;

	private static final int[] ORTH_F = { 1, -1, 0, 0 };
	private static final int[] ORTH_R = { 0, 0, 1, -1 };
	private static final int[] DIAG_F = { 1, 1, -1, -1 };
	private static final int[] DIAG_R = { 1, -1, 1, -1 };
	private static final int[] VALUES = { 0, 0, 20, 20, 40, 90, 45, 10 };

	final byte[] board = new byte[90];
	int side;
	/**
	 * Distance from the search's root.
	 */
	public int ply;

	private final byte[] captured = new byte[64];
	private final int[] scratch = new int[20];

	Position(byte[] data) {
		System.arraycopy(data, BOARD_SLOT, board, 0, 90);
		side = data[SIDE_SLOT] - 1;
	}

	final void save(byte[] data) {
		System.arraycopy(board, 0, data, BOARD_SLOT, 90);
		data[SIDE_SLOT] = (byte) (side + 1);
	}

	final void makeMove(int move) {
		captured[ply++] = board[move & 127];
		board[move & 127] = board[move >> 7];
		board[move >> 7] = 0;
		side ^= 1;
	}

	final void undoMove(int move) {
		side ^= 1;
		board[move >> 7] = board[move & 127];
		board[move & 127] = captured[--ply];
	}

	/**
	 * Fills moves with the legal moves of the side to move and returns their count.
	 */
	public final int generateMoves(int[] moves) {
		int count = 0;

		for (int from = 0; from < 90; from++) {
			if (board[from] != 0 && board[from] >> 3 == side) {
				int n = pseudoMoves(from, scratch);

				for (int i = 0; i < n; i++) {
					if (isSafe(scratch[i])) {
						moves[count++] = scratch[i];
					}
				}
			}
		}

		return count;
	}

	public final boolean isLegal(int move) {
		int[] moves = new int[128];

		for (int i = generateMoves(moves) - 1; i >= 0; i--) {
			if (moves[i] == move) {
				return true;
			}
		}

		return false;
	}

	public final int historyIndex(int move) {
		return (move >> 7) * 90 + (move & 127);
	}

	/**
	 * Is the side to move's general attacked, or facing the other general.
	 */
	final boolean inCheck() {
		side ^= 1;
		boolean attacked = generalTaken();
		side ^= 1;

		return attacked;
	}

	/**
	 * Does any side still have a chariot, horse, cannon or soldier.
	 */
	final boolean hasAttackers() {
		for (int sq = 0; sq < 90; sq++) {
			if ((board[sq] & 7) >= HORSE) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Material and soldiers across the river, for the side to move.
	 */
	final int evaluate() {
		int score = 0;

		for (int sq = 0; sq < 90; sq++) {
			int piece = board[sq];

			if (piece != 0) {
				int value = VALUES[piece & 7];

				if ((piece & 7) == SOLDIER && (piece >> 3 == 0 ? sq < 45 : sq >= 45)) {
					value += 10;
				}

				score += piece >> 3 == side ? value : -value;
			}
		}

		return score;
	}

	/**
	 * Makes the move and tells whether the mover's general is then safe.
	 */
	private boolean isSafe(int move) {
		makeMove(move);
		boolean safe = !generalTaken();
		undoMove(move);

		return safe;
	}

	/**
	 * Can the side to move take the other side's general, or do the generals face each other.
	 */
	private boolean generalTaken() {
		int[] targets = new int[20];
		int general = -1;
		int own = -1;

		for (int sq = 0; sq < 90; sq++) {
			if ((board[sq] & 7) == GENERAL) {
				if (board[sq] >> 3 == side) {
					own = sq;
				} else {
					general = sq;
				}
			}
		}

		if (own % 9 == general % 9) {
			int sq = Math.min(own, general) + 9;

			while (board[sq] == 0) {
				sq += 9;
			}

			if (sq == Math.max(own, general)) {
				return true;
			}
		}

		for (int from = 0; from < 90; from++) {
			if (board[from] != 0 && board[from] >> 3 == side) {
				for (int i = pseudoMoves(from, targets) - 1; i >= 0; i--) {
					if ((targets[i] & 127) == general) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * The piece's moves by its own rule, before checking its general's safety.
	 */
	private int pseudoMoves(int from, int[] moves) {
		int piece = board[from];
		int s = piece >> 3;
		int f = from % 9;
		int r = from / 9;
		int n = 0;

		for (int d = 0; d < 4; d++) {
			switch (piece & 7) {
			case GENERAL:
				n = add(moves, n, from, f + ORTH_F[d], r + ORTH_R[d], s, true);
				break;

			case ADVISOR:
				n = add(moves, n, from, f + DIAG_F[d], r + DIAG_R[d], s, true);
				break;

			case ELEPHANT:
				// The eye must be empty, and the elephant stays on its own half.
				if (empty(f + DIAG_F[d], r + DIAG_R[d]) && (s == 0 ? r + 2 * DIAG_R[d] >= 5 : r + 2 * DIAG_R[d] <= 4)) {
					n = add(moves, n, from, f + 2 * DIAG_F[d], r + 2 * DIAG_R[d], s, false);
				}
				break;

			case HORSE:
				// One point orthogonally, which must be empty, then one diagonally outward.
				if (empty(f + ORTH_F[d], r + ORTH_R[d])) {
					for (int k = -1; k <= 1; k += 2) {
						n = add(moves, n, from, f + 2 * ORTH_F[d] + k * ORTH_R[d], r + 2 * ORTH_R[d] + k * ORTH_F[d],
								s, false);
					}
				}
				break;

			case CHARIOT:
			case CANNON:
				boolean screen = false;

				for (int tf = f + ORTH_F[d], tr = r + ORTH_R[d]; tf >= 0 && tf < 9 && tr >= 0 && tr < 10; tf += ORTH_F[d], tr += ORTH_R[d]) {
					if (empty(tf, tr)) {
						if (!screen) {
							n = add(moves, n, from, tf, tr, s, false);
						}
					} else if ((piece & 7) == CANNON && !screen) {
						screen = true;
					} else {
						n = add(moves, n, from, tf, tr, s, false);
						break;
					}
				}
				break;

			case SOLDIER:
				// Forward, or sideways once across the river.
				int forward = s == 0 ? -1 : 1;

				if (ORTH_R[d] == forward || (ORTH_R[d] == 0 && (s == 0 ? r < 5 : r > 4))) {
					n = add(moves, n, from, f + ORTH_F[d], r + ORTH_R[d], s, false);
				}
			}
		}

		return n;
	}

	private boolean empty(int f, int r) {
		return f >= 0 && f < 9 && r >= 0 && r < 10 && board[r * 9 + f] == 0;
	}

	private int add(int[] moves, int n, int from, int f, int r, int s, boolean palace) {
		if (f < 0 || f > 8 || r < 0 || r > 9 || (palace && (f < 3 || f > 5 || (s == 0 ? r < 7 : r > 2)))) {
			return n;
		}

		int piece = board[r * 9 + f];

		if (piece != 0 && piece >> 3 == s) {
			return n;
		}

		moves[n] = from << 7 | r * 9 + f;

		return n + 1;
	}
}
