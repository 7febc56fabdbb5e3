/**
 * Alpha-beta search with iterative deepening, killer moves and a history table. MoveIterator takes
 * each node's moves from here.
 */
final class Search {

	static final int MATE = 10000;

	Position position;
	int[][] killerMoves = new int[64][2];
	int[] historyScores = new int[90 * 90];

	private int bestMove;
	private volatile boolean stopped;

	Search(Position position) {
		this.position = position;
	}

	/**
	 * Searches to depth plies and returns the best move, or 0 when stopped or when there is none.
	 */
	final int think(int depth) {
		for (int d = 1; d <= depth && !stopped; d++) {
			search(-MATE, MATE, d);
		}

		return stopped ? 0 : bestMove;
	}

	final void stop() {
		stopped = true;
	}

	private int search(int alpha, int beta, int depth) {
		if (depth == 0) {
			return position.evaluate();
		}

		// At the root, the previous iteration's best move goes first. A side with no move has lost.
		MoveIterator moves = new MoveIterator(this, position.ply == 0 ? bestMove : 0);
		int best = position.ply - MATE;
		int move;

		while ((move = moves.next()) != 0 && !stopped) {
			position.makeMove(move);
			int score = -search(-beta, -alpha, depth - 1);
			position.undoMove(move);

			if (score > best) {
				best = score;

				if (score > alpha) {
					alpha = score;

					if (position.ply == 0) {
						bestMove = move;
					}
				}
			}

			if (score >= beta) {
				int[] killers = killerMoves[position.ply];

				if (killers[0] != move) {
					killers[1] = killers[0];
					killers[0] = move;
				}

				historyScores[position.historyIndex(move)] += depth * depth;

				break;
			}
		}

		return best;
	}

	/**
	 * Sorts moves[from..to) by score, highest first.
	 */
	static void sortMoves(int[] moves, int[] scores, int from, int to) {
		for (int i = from + 1; i < to; i++) {
			int move = moves[i];
			int score = scores[i];
			int j = i;

			for (; j > from && scores[j - 1] < score; j--) {
				moves[j] = moves[j - 1];
				scores[j] = scores[j - 1];
			}

			moves[j] = move;
			scores[j] = score;
		}
	}
}
