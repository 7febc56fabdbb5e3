/*
 * Runs the MIDlet in one emulator for the whole class and drives it like a user: press sets a key
 * slot and waits for the running screen to clear it, tap calls the canvas' pointer handlers and
 * waits for the tap to be taken, and field reads private ints by reflection. The tests share
 * CMidlet.gameData.savedValues, so a game left by one job is the one the next continues or loads.
 * waitForHumanTurn waits out the computer's thread before a test reads the board.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

/**
 * The jobs, from the MIDlet's start in MicroEmulator's Headless, driven through Screen.keyStates
 * and the canvas' pointer handlers as a user would. The tests run in order and each begins and
 * ends at the main menu with its first row selected; the exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	// key slots: 0 up, 1 down, 3 right, 4 fire, 5 key 0, 6 left soft key, 7 right soft key
	private static final int UP = 0;
	private static final int DOWN = 1;
	private static final int RIGHT = 3;
	private static final int FIRE = 4;
	private static final int KEY0 = 5;
	private static final int LEFT_SOFT = 6;
	private static final int RIGHT_SOFT = 7;

	@BeforeClass
	public static void start() throws Exception {
		// Records are kept in memory; the wait allows up to 5 s (500 x 10 ms) for the loading
		// screen to reach the sound prompt.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "CMidlet" });

		for (int i = 0; i < 500 && GameCanvas.currentScreen != GameCanvas.confirmDialog; i++) {
			Thread.sleep(10);
		}
	}

	/**
	 * The screen that takes a key clears its slot with clearKeys; the loop gives up after 2 s, and
	 * the extra 100 ms lets the frame that follows finish acting on the key.
	 */
	private static void press(int key) throws Exception {
		Screen.keyStates[key] = true;

		for (int i = 0; i < 200 && Screen.keyStates[key]; i++) {
			Thread.sleep(10);
		}

		Thread.sleep(100);
	}

	private static void pressTimes(int key, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	private static void tap(int x, int y) throws Exception {
		GameCanvas.instance.pointerPressed(x, y);
		Thread.sleep(150);
		GameCanvas.instance.pointerReleased(x, y);

		// The screen drops state 3 when it takes the tap.
		for (int i = 0; i < 200 && Screen.pointerState == 3; i++) {
			Thread.sleep(10);
		}

		Thread.sleep(100);
	}

	/**
	 * getDeclaredField finds only fields declared in the object's own class, not in Screen.
	 */
	private static int field(Object screen, String name) throws Exception {
		Field field = screen.getClass().getDeclaredField(name);
		field.setAccessible(true);

		return field.getInt(screen);
	}

	private static byte[] saved() {
		return CMidlet.gameData.savedValues;
	}

	/**
	 * Allows the computer's thread up to 30 s, then waits one more frame for its reply to be
	 * played.
	 */
	private static void waitForHumanTurn() throws Exception {
		for (int i = 0; i < 3000 && GameCanvas.gameScreen.getState() == 2; i++) {
			Thread.sleep(10);
		}

		Thread.sleep(100);
	}

	/**
	 * From the main menu: NEW GAME, BEGIN, with the given settings.
	 */
	private static void newGame(boolean computerFirst, int level) throws Exception {
		CMidlet.gameData.computerFirst = computerFirst;
		CMidlet.gameData.level = level;
		// Handicap 0 empties no square, so every job starts from the full board.
		CMidlet.gameData.handicap = 0;
		press(FIRE);
		press(FIRE);
		assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
	}

	/**
	 * From the game: the pause menu's END GAME, back to the main menu.
	 */
	private static void endGame() throws Exception {
		press(KEY0);
		pressTimes(DOWN, 3);
		press(FIRE);
		// menuId 0 is the main menu.
		assertEquals(0, field(GameCanvas.menuScreen, "menuId"));
	}

	private static void tapSquare(int sq) throws Exception {
		GameScreen game = GameCanvas.gameScreen;
		// Point sq is at file sq % 9 and rank sq / 9, and GameScreen rounds a tap to the nearest
		// point: for 64, file 1 and rank 7, (cell + 1.5 cell) / cell - 1 gives file 1 again.
		int cell = field(game, "cell");
		tap(field(game, "boardX") + sq % 9 * cell, field(game, "boardY") + sq / 9 * cell);
	}

	@Test
	public void job01SoundPromptThenIntroThenMenu() throws Exception {
		assertSame(GameCanvas.confirmDialog, GameCanvas.currentScreen);
		press(LEFT_SOFT);
		assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
		assertTrue(SoundPlayer.volume > 0);

		// The logos meet, then the stripes reveal the menu.
		for (int i = 0; i < 1000 && GameCanvas.menuScreen.introTimer == 0; i++) {
			Thread.sleep(10);
		}

		for (int i = 0; i < 1000 && GameCanvas.menuScreen.introTimer > 0; i++) {
			Thread.sleep(10);
		}

		press(DOWN);
		assertEquals(1, field(GameCanvas.menuScreen, "selectedIndex"));
		press(UP);
	}

	@Test
	public void job02MenusByKeysAndTapsSkipSpacersAndGoBack() throws Exception {
		int lineHeight = Resources.menuFont.getHeight() + 2;
		// Taps the middle of the first of five rows, which are centred on the screen lineHeight
		// apart.
		tap(GameCanvas.width / 2, (GameCanvas.height - lineHeight * 5 >> 1) + lineHeight / 2);
		assertEquals(Strings.screenNewGame, field(GameCanvas.menuScreen, "menuId"));
		// The asserts show row 4 is skipped both ways: down four times ends at 5, and up from 5
		// goes to 3.
		pressTimes(DOWN, 4);
		assertEquals(5, field(GameCanvas.menuScreen, "selectedIndex"));
		press(UP);
		assertEquals(3, field(GameCanvas.menuScreen, "selectedIndex"));
		press(DOWN);
		press(FIRE);
		assertEquals(0, field(GameCanvas.menuScreen, "menuId"));
		assertEquals(0, field(GameCanvas.menuScreen, "selectedIndex"));
	}

	@Test
	public void job03NewGameSettingsCycleAndBeginUsesThem() throws Exception {
		// Each FIRE on a settings row cycles it, and the asserts show false turns true, level 2
		// wraps to 0 and handicap 3 wraps to 0.
		CMidlet.gameData.computerFirst = false;
		CMidlet.gameData.level = 2;
		CMidlet.gameData.handicap = 3;
		press(FIRE);
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		assertTrue(CMidlet.gameData.computerFirst);
		assertEquals(0, CMidlet.gameData.level);
		assertEquals(0, CMidlet.gameData.handicap);
		CMidlet.gameData.handicap = 2;
		pressTimes(UP, 3);
		press(FIRE);
		assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
		// Slot 18 is the level and slot 2 the side that plays red, 1 here because the computer
		// moved first.
		assertEquals(0, saved()[18]);
		assertEquals(1, saved()[2]);
		// 2 KNIGHTS: the computer's horses are gone.
		assertEquals(0, saved()[Position.BOARD_SLOT + 1]);
		assertEquals(0, saved()[Position.BOARD_SLOT + 7]);
		waitForHumanTurn();
		// Slot 1 holds the side to move plus 1, so 1 means the human's turn after the computer's
		// reply.
		assertEquals(1, saved()[Position.SIDE_SLOT]);
		endGame();
	}

	@Test
	public void job04PlayByTapsAndKeysIllegalRefusedComputerReplies() throws Exception {
		newGame(false, 0);
		byte[] before = (byte[]) saved().clone();
		// the cannon on 64 may not go diagonally
		tapSquare(64);
		tapSquare(74);
		assertArrayEquals(before, saved());
		assertEquals(64, field(GameCanvas.gameScreen, "selected"));
		// the cursor, moved to 74 by the tap: up, right twice, fire
		press(UP);
		pressTimes(RIGHT, 2);
		press(FIRE);
		waitForHumanTurn();
		assertEquals(Position.CANNON, saved()[Position.BOARD_SLOT + 67]);
		assertEquals(0, saved()[Position.BOARD_SLOT + 64]);
		assertEquals(1, saved()[Position.SIDE_SLOT]);
	}

	@Test
	public void job05UndoTakesBackTheMoveAndTheReply() throws Exception {
		// Slot 0 is left out; the rest covers the side, the settings and the board.
		byte[] before = Arrays.copyOfRange(saved(), 1, 512);
		tapSquare(54);
		tapSquare(45);
		waitForHumanTurn();
		assertEquals(Position.SOLDIER, saved()[Position.BOARD_SLOT + 45]);
		// The right soft key is UNDO, taking back both the soldier's move and the computer's reply
		// and reselecting the soldier.
		press(RIGHT_SOFT);
		assertArrayEquals(before, Arrays.copyOfRange(saved(), 1, 512));
		assertEquals(54, field(GameCanvas.gameScreen, "selected"));
		// job 4's move too, then two moves: the last one's undo ends at the first one's from square, 54
		press(RIGHT_SOFT);
		tapSquare(54);
		tapSquare(45);
		waitForHumanTurn();
		before = Arrays.copyOfRange(saved(), 1, 512);
		tapSquare(58);
		tapSquare(49);
		waitForHumanTurn();
		press(RIGHT_SOFT);
		assertArrayEquals(before, Arrays.copyOfRange(saved(), 1, 512));
		endGame();
	}

	@Test
	public void job06PauseMenuResumeResetEndGame() throws Exception {
		// Pause rows: 0 resumes, 1 resets the game, which clears slot 0, and 3 ends it.
		newGame(true, 2);
		press(KEY0);
		assertEquals(Strings.screenPause, field(GameCanvas.menuScreen, "menuId"));
		press(FIRE);
		assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
		press(KEY0);
		press(DOWN);
		press(FIRE);
		assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
		assertEquals(0, saved()[0]);
		endGame();
		Thread.sleep(300);
		// Ending the game stops the search and sets it to null, so finishThinking clears busy when
		// the thread returns.
		assertFalse(GameScreen.busy);
	}

	@Test
	public void job07LoadGameGoesOnWithTheSavedGame() throws Exception {
		// Loading takes the level from slot 18 of the game job 06 left, so the 0 set here turns to
		// 2.
		CMidlet.gameData.level = 0;
		press(DOWN);
		press(FIRE);
		assertSame(GameCanvas.gameScreen, GameCanvas.currentScreen);
		assertEquals(2, CMidlet.gameData.level);
		waitForHumanTurn();
		assertEquals(1, saved()[Position.SIDE_SLOT]);
		endGame();
	}

	@Test
	public void job07TheGameEndsWhenTheSideToMoveHasNoMove() throws Exception {
		// job 4's end, in a loaded game where the human's chariot on 80 mates on 8
		Arrays.fill(saved(), (byte) 0);
		int[] pieces = { 84, Position.GENERAL, 4, Position.GENERAL + 8, 9, Position.CHARIOT, 80, Position.CHARIOT };

		for (int i = 0; i < pieces.length; i += 2) {
			saved()[Position.BOARD_SLOT + pieces[i]] = (byte) pieces[i + 1];
		}

		saved()[Position.SIDE_SLOT] = 1;
		press(DOWN);
		press(FIRE);
		tapSquare(80);
		tapSquare(8);
		// nextTurn sets state 3 at once, with no thread to wait for, and result 8 is the human's
		// win.
		assertEquals(3, GameCanvas.gameScreen.getState());
		assertEquals(8, field(GameCanvas.gameScreen, "result"));
		press(FIRE);
		assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
	}

	@Test
	public void job08SettingsVolumeVibrationLanguageBack() throws Exception {
		pressTimes(DOWN, 2);
		press(FIRE);
		assertEquals(Strings.screenOptions, field(GameCanvas.menuScreen, "menuId"));
		int volume = SoundPlayer.volume;
		// 6 - volume presses bring the volume to 0, so the volume cycles through six steps.
		pressTimes(FIRE, 6 - volume);
		assertEquals(0, SoundPlayer.volume);
		press(FIRE);
		assertEquals(1, SoundPlayer.volume);
		boolean vibration = CMidlet.vibration;
		press(DOWN);
		press(FIRE);
		assertEquals(!vibration, CMidlet.vibration);
		press(DOWN);
		press(FIRE);
		// The language row switches the soft key labels of every screen, and a second FIRE
		// switches them back.
		assertEquals(1, Strings.language);
		assertEquals("C\u00D3", GameCanvas.confirmDialog.leftSoftKey);
		assertEquals("L\u00D9I LA\u0323I", GameCanvas.gameScreen.rightSoftKey);
		press(FIRE);
		assertEquals("YES", GameCanvas.confirmDialog.leftSoftKey);
		press(DOWN);
		press(FIRE);
		assertEquals(0, field(GameCanvas.menuScreen, "menuId"));
		pressTimes(UP, 2);
	}

	@Test
	public void job09AboutUs() throws Exception {
		pressTimes(DOWN, 3);
		press(FIRE);
		assertSame(GameCanvas.aboutScreen, GameCanvas.currentScreen);
		press(FIRE);
		assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
		pressTimes(UP, 3);
	}

	@Test
	public void job11PauseAndResumeTheFrameLoop() throws Exception {
		// With the frame loop paused no update clears the key, so it stays set; startApp on the
		// built canvas resumes the loop, which takes it, and UP undoes the move.
		CMidlet.instance.pauseApp();
		Screen.keyStates[DOWN] = true;
		Thread.sleep(300);
		assertTrue(Screen.keyStates[DOWN]);
		CMidlet.instance.startApp();
		Thread.sleep(300);
		assertFalse(Screen.keyStates[DOWN]);
		press(UP);
	}

	@Test
	public void job12SmsSentOrFailed() throws Exception {
		// join waits for the sender's run to finish, so status is the result of this message: 5
		// sent, then 6 failed for the second address.
		Thread sender = new Thread(new SmsSender("sms://+84901234567", "XIANGQI"));
		sender.start();
		sender.join();
		assertEquals(5, SendStatus.status);
		sender = new Thread(new SmsSender("sms://operator", "XIANGQI"));
		sender.start();
		sender.join();
		assertEquals(6, SendStatus.status);
	}

	@Test
	public void job99ExitAsksThenSavesAndEnds() throws Exception {
		pressTimes(DOWN, 4);
		press(FIRE);
		assertSame(GameCanvas.confirmDialog, GameCanvas.currentScreen);
		// NO returns to the menu on the EXIT row, so FIRE asks again.
		press(RIGHT_SOFT);
		assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
		press(FIRE);
		// Marks savedValues so that reading the store back shows the exit saved it.
		saved()[100] = 7;
		press(LEFT_SOFT);
		// The frame loop has stopped, and the game was kept for the next start.
		Screen.keyStates[DOWN] = true;
		Thread.sleep(300);
		assertTrue(Screen.keyStates[DOWN]);
		assertArrayEquals(saved(), new GameData().savedValues);
	}
}
