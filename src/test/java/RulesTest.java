import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The xiangqi rules of Position and the computer player of Search. Square = rank * 9 + file, rank 0
 * at the top; the bottom side's general is at 84 and the top side's at 4 or 5 in each board.
 */
public class RulesTest {

	private static final int G = Position.GENERAL;
	private static final int TOP = 8;

	/**
	 * A board with the side to move and (square, piece) pairs.
	 */
	private static Position position(int side, int[] pieces) {
		byte[] data = new byte[512];
		data[Position.SIDE_SLOT] = (byte) (side + 1);

		for (int i = 0; i < pieces.length; i += 2) {
			data[Position.BOARD_SLOT + pieces[i]] = (byte) pieces[i + 1];
		}

		return new Position(data);
	}

	/**
	 * The squares that the piece on from can move to, in ascending order.
	 */
	private static String targets(Position p, int from) {
		int[] moves = new int[128];
		int n = p.generateMoves(moves);
		String s = "";

		for (int to = 0; to < 90; to++) {
			for (int i = 0; i < n; i++) {
				if (moves[i] == (from << 7 | to)) {
					s += to + " ";
				}
			}
		}

		return s.trim();
	}

	@Test
	public void generalAndAdvisorStayInThePalace() {
		Position p = position(0, new int[] { 84, G, 76, Position.ADVISOR, 5, G + TOP });
		assertEquals("75 85", targets(p, 84));
		assertEquals("66 68 86", targets(p, 76));
	}

	@Test
	public void elephantIsBlockedByItsEyeAndTheRiver() {
		Position p = position(0, new int[] { 84, G, 5, G + TOP, 47, Position.ELEPHANT, 57, Position.SOLDIER + TOP });
		assertEquals("63", targets(p, 47));
	}

	@Test
	public void horseIsBlockedByItsLeg() {
		Position p = position(0, new int[] { 84, G, 5, G + TOP, 40, Position.HORSE, 31, Position.SOLDIER + TOP });
		assertEquals("29 33 47 51 57 59", targets(p, 40));
	}

	@Test
	public void chariotStopsAtAPieceAndCannonCapturesOverOneScreen() {
		int[] pieces = { 84, G, 5, G + TOP, 36, Position.CANNON, 39, Position.SOLDIER + TOP, 41, Position.HORSE + TOP,
				43, Position.ELEPHANT + TOP };
		Position cannon = position(0, pieces);
		assertEquals("0 9 18 27 37 38 41 45 54 63 72 81", targets(cannon, 36));
		pieces[5] = Position.CHARIOT;
		assertEquals("0 9 18 27 37 38 39 45 54 63 72 81", targets(position(0, pieces), 36));
	}

	@Test
	public void soldierGoesSidewaysOnlyAcrossTheRiver() {
		Position p = position(0, new int[] { 84, G, 5, G + TOP, 54, Position.SOLDIER, 40, Position.SOLDIER,
				35, Position.SOLDIER + TOP });
		assertEquals("45", targets(p, 54));
		assertEquals("31 39 41", targets(p, 40));
		p.side = 1;
		assertEquals("44", targets(p, 35));
	}

	@Test
	public void noMoveMayLeaveTheGeneralInCheckOrFacingTheOther() {
		Position p = position(0, new int[] { 84, G, 3, G + TOP, 48, Position.HORSE, 13, Position.CHARIOT + TOP });
		// The horse between the generals may not leave their file, and the general may not step
		// onto the file that the top chariot holds.
		assertEquals("", targets(p, 48));
		assertEquals("75", targets(p, 84));
	}

	@Test
	public void aSideWithNoMoveHasLostInCheckOrNot() {
		Position mated = position(0, new int[] { 85, G, 3, G + TOP, 80, Position.CHARIOT + TOP, 89,
				Position.CHARIOT + TOP });
		assertEquals(0, mated.generateMoves(new int[128]));
		assertTrue(mated.inCheck());
		Position blocked = position(0, new int[] { 84, G, 5, G + TOP, 76, Position.CHARIOT + TOP });
		assertEquals(0, blocked.generateMoves(new int[128]));
		assertFalse(blocked.inCheck());
	}

	@Test
	public void searchMatesInOneTakesAnUndefendedChariotAndStops() {
		Position mate = position(0, new int[] { 84, G, 4, G + TOP, 9, Position.CHARIOT, 80, Position.CHARIOT });
		mate.makeMove(new Search(mate).think(2));
		assertEquals(0, mate.generateMoves(new int[128]));
		Position chariot = position(0, new int[] { 84, G, 4, G + TOP, 81, Position.CHARIOT, 36, Position.CHARIOT + TOP });
		Search search = new Search(chariot);
		assertEquals(81 << 7 | 36, search.think(3));
		// a stopped search drops its move
		search.stop();
		assertEquals(0, search.think(3));
	}
}
