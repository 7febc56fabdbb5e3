/**
 * Hands out moves one at a time for one search node, in a fixed order. First comes the given best
 * move, then the two killerMoves entries for the current ply if they are legal and distinct from
 * it, then every generated move sorted by history score, with the moves already returned skipped.
 * Generation waits until the first three stages are used up, so a caller that stops early never
 * pays for it.
 */
public final class MoveIterator {

	private Search search;
	private int bestMove;
	private int[] scores;
	private int[] moves;

	private int firstHint;
	private int secondHint;

	private int stage;
	private int count;
	private int index;

	public MoveIterator(Search search, int bestMove) {

		this.search = search;
		this.bestMove = bestMove;
		this.firstHint = search.killerMoves[search.position.ply][0];
		this.secondHint = search.killerMoves[search.position.ply][1];
	}

	// yields the given move, then the two stored hints, then the remaining
	// moves sorted by history score; 0 when nothing is left
	public final int next() {
		if (stage == 0) {
			stage = 1;

			// A value of 0 or less means there is no best move, so this stage falls through.
			if (bestMove > 0) {
				return bestMove;
			}
		}

		if (stage == 1) {
			stage = 2;

			if ((firstHint != bestMove) && (firstHint > 0) && (search.position.isLegal(firstHint))) {
				return firstHint;
			}
		}

		if (stage == 2) {
			stage = 3;

			if ((secondHint != bestMove) && (secondHint > 0) && (search.position.isLegal(secondHint))) {
				return secondHint;
			}
		}

		if (stage == 3) {
			stage = 4;

			moves = new int[128];
			scores = new int[128];
			count = search.position.generateMoves(moves);

			for (int i = 0; i < count; i++) {
				scores[i] = search.historyScores[search.position.historyIndex(moves[i])];
			}

			Search.sortMoves(moves, scores, 0, count);
			index = 0;
		}

		int move;

		while (true) {
			if (index >= count) {
				// 0 tells the caller the moves are used up; later calls keep returning it.
				return 0;
			}

			move = moves[index];
			index++;

			if (move != bestMove && move != firstHint && move != secondHint) {
				return move;
			}
		}
	}
}
