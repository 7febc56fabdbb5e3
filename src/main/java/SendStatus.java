/**
 * What became of the last text message that SmsSender sent: 5 sent, 6 failed.
 */
final class SendStatus {

	static int status;

	/**
	 * Tells the user that the message went out.
	 */
	static void onSent() {
		CMidlet.vibrate();
	}
}
