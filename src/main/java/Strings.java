/**
 * Holds the UI text as static fields, which load() fills for the selected language by replacing
 * the arrays and strings. Screens read these fields when they paint, so after a reload menu text
 * changes at once, but a screen holding its own reference, such as a soft-key label, must be given
 * the new string. The screen constants index labels, and each row's position matches the option
 * index MenuScreen switches on; empty strings mark separator rows that selection skips.
 */
public final class Strings {
	
	/**
	 * Only 0 and 1 have cases; any other value matches nothing, and load() leaves every field as
	 * it was.
	 */
	public static int language = 0;
	
	/**
	 * Indexes labels and is compared with MenuScreen's menuId.
	 */
	public static int screenMain = 0;
	public static int screenNewGame = 1;
	public static int screenPause = 2;
	public static int screenOptions = 3;
	
	/**
	 * Rows start as null, so load() must run before any menu is opened.
	 */
	public static String labels[][] = new String[4][];
	public static String difficultyNames[];
	public static String playerNames[];
	public static String handicapNames[];
	public static String yesLabel;
	public static String noLabel;
	public static String soundPrompt;
	public static String exitPrompt;

	public static String authorName;
	public static String undoLabel;
	public static String onLabel;
	public static String offLabel;
	public static String winLabel;
	public static String loseLabel;
	public static String drawLabel;

	/**
	 * load() never reassigns this, so both names stay the same in either language.
	 */
	public static String languageNames[] = { "ENG", "VI\u1EC6T" };
	public static String[] aboutText;
	
	public static void load() {
		switch (Strings.language) {
		case 0:
		{
			yesLabel = "YES";
			noLabel = "NO";
			soundPrompt = "TURN ON SOUND ?";			
			exitPrompt = "DO YOU WANT TO EXIT ?";
			Strings.labels[Strings.screenMain] = new String[] { 
					"NEW GAME", "LOAD GAME", "SETTINGS", "ABOUT US",
					"EXIT GAME" };
			// Order must match MenuScreen: rows 1 to 3 get a value appended, row 4 is a separator
			// and row 5 goes back.
			Strings.labels[Strings.screenNewGame] = new String[] {
					"BEGIN", "GO FIRST: ", "LEVEL: ", "HANDICAP: ",
					"", "BACK" };
			Strings.labels[Strings.screenPause] = new String[] {
					"RESUME", "RESET", "SETTINGS", "", "END GAME" };
			// Rows 0 to 2 get volume, vibration and language appended; row 3 is a separator.
			Strings.labels[Strings.screenOptions] = new String[] {
					"VOLUME: ", "VIBRATION: ", "LANGUAGE: ", "", "BACK" };
			difficultyNames = new String[] { "EASY", "NORMAL", "HARD" };
			playerNames = new String[] { "HUMAN", "COMPUTER" };
			handicapNames = new String[] { "NONE", "1 KNIGHT",
					"2 KNIGHTS", "9 PIECES" };
			authorName = "LE VAN BINH";
			undoLabel = "UNDO";
			onLabel = "ON";
			offLabel = "OFF";
			winLabel = "YOU WIN";
			loseLabel = "YOU LOSE";
			drawLabel = "DRAW";
			aboutText = new String[] { "ABOUT US", "PRODUCER: LE VAN BINH."
							+ "\nYEAR 2010\nGO TO WWW.GAMESTUDIO.EXAMPLE\n"
							+ "FOR MORE INFOMATION" };
			break;
		}
		// Gives every array the same length as case 0, so MenuScreen's row indices and its
		// existing optionY arrays stay valid after a switch.
		case 1: {
			yesLabel = "C\u00D3";
			noLabel = "KH\u00D4NG";
			soundPrompt = "B\u1EACT \u00C2M THANH ?";
			exitPrompt = "B\u1EA0N C\u00D3 MU\u1ED0N THO\u00C1T GAME ?";
			Strings.labels[Strings.screenMain] = new String[] { 
					"CH\u01A0I M\u1EDAI", "CH\u01A0I TI\u1EBEP", "C\u1EA4U H\u00CCNH", "TH\u00D4NG TIN",
					"THO\u00C1T" };
			Strings.labels[Strings.screenNewGame] = new String[] { 
					"B\u1EAET \u0110\u1EA6U", "\u0110I TR\u01AF\u1EDAC: ", "\u0110\u1ED8 KH\u00D3: ", 
					"CH\u1EA4P: ", "", "TR\u1EDE V\u1EC0" };
			Strings.labels[Strings.screenPause] = new String[] { 
					"TI\u1EBeP T\u1EE4C", "CH\u01A0I L\u1EA0I", "C\u1EA4U H\u00CCNH", "", "K\u1EBeT TH\u00DaC" };
			Strings.labels[Strings.screenOptions] = new String[] { 
					"\u00C2M L\u01AF\u1EE2NG: ", "RUNG: ", "NG\u00D4N NG\u1EEE: ", "", "TR\u1EDE V\u1EC0" };
			difficultyNames = new String[] { "D\u1EC4", "V\u1EEAA", "KH\u00D3" };
			playerNames = new String[] { "NG\u01AF\u1EDCI", "M\u00C1Y" };
			handicapNames = new String[] { "KH\u00D4NG", "1 M\u00C3", "2 M\u00C3", 
					"9 QU\u00C2N" };
			authorName = "LE VAN BINH";
			undoLabel = "L\u00D9I LA\u0323I";
			onLabel = "B\u1EACT";
			offLabel = "T\u1EAET";
			winLabel = "B\u1EA0N TH\u1EAENG";
			loseLabel = "B\u1EA0N THUA";
			drawLabel = "H\u00D2A C\u1EDC";

			aboutText = new String[] { "V\u1EC0 CH\u01AF\u01A0NG TR\u00CCNH", "S\u1EA2N XU\u1EA4T B\u1EDEI "
							+ "L\u00CA V\u0102N B\u00CCNH\nN\u0102M 2010"
							+ "\nTRUY C\u1EACP WWW.GAMESTUDIO.EXAMPLE\n\u0110\u1EC2 BI\u1EBeT TH\u00CAM TH\u00D4NG TIN" };

		}
		}
	}
}
