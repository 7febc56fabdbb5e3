import javax.microedition.rms.RecordStore;

/**
 * The game's settings and its saved game, which is kept in a RecordStore between runs.
 */
final class GameData {

	private static final String STORE = "savedgame";

	/**
	 * The saved game that UndoBuffer diffs. Slot 0 tells startGame to go on with it, slot 2 is the
	 * side that plays red and slot 18 the level; Position places the board and the side to move.
	 */
	byte[] savedValues = new byte[512];
	int level;
	boolean computerFirst;
	int handicap;

	GameData() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);

			if (store.getNumRecords() > 0) {
				savedValues = store.getRecord(1);
			}

			store.closeRecordStore();
		} catch (Exception e) {
			// No saved game: LOAD GAME starts a new one.
		}
	}

	final void save() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);

			if (store.getNumRecords() > 0) {
				store.setRecord(1, savedValues, 0, 512);
			} else {
				store.addRecord(savedValues, 0, 512);
			}

			store.closeRecordStore();
		} catch (Exception e) {
			// The game is not kept, and the MIDlet goes on.
		}
	}
}
