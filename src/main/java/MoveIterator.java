/**
 * Orders moves for the search in stages, keeping its own stage and position between calls to next.
 */
public final class MoveIterator {

	private Search board;
	private int excludedMove;
	private int[] scores;
	private int[] moves;

	private int firstHint;
	private int secondHint;

	private int stage;
	private int count;
	private int index;

	public MoveIterator(Search board, int excludeMove) {

		this.board = board;
		this.excludedMove = excludeMove;
		this.firstHint = board.killerMoves[board.position.ply][0];
		this.secondHint = board.killerMoves[board.position.ply][1];
	}

	// yields the given move, then the two stored hints, then the remaining
	// moves sorted by history score; 0 when nothing is left
	public final int next() {
		if (stage == 0) {
			stage = 1;

			// Only a positive move counts. It is returned without a legality check.
			if (excludedMove > 0) {
				return excludedMove;
			}
		}

		if (stage == 1) {
			stage = 2;

			// Hints are stored per ply, not per position, so each is checked for legality before
			// it is returned.
			if ((firstHint != excludedMove) && (firstHint > 0) && (board.position.isLegal(firstHint))) {
				return firstHint;
			}
		}

		if (stage == 2) {
			stage = 3;

			if ((secondHint != excludedMove) && (secondHint > 0) && (board.position.isLegal(secondHint))) {
				return secondHint;
			}
		}

		if (stage == 3) {
			stage = 4;

			// Holds at most 128 moves, so generateMoves must not produce more.
			moves = new int[128];
			scores = new int[128];
			count = board.position.generateMoves(moves);

			for (int i = 0; i < count; i++) {
				scores[i] = board.historyScores[board.position.historyIndex(moves[i])];
			}

			Search.sortMoves(moves, scores, 0, count);
			index = 0;
		}

		int move;

		while (true) {
			if (index >= count) {
				return 0;
			}

			move = moves[index];
			index++;

			// Skips moves already returned in earlier stages.
			if (move != excludedMove && move != firstHint && move != secondHint) {
				return move;
			}
		}
	}
}
