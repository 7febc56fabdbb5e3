/*
 * Stand-in for the SMS network: MicroEmulator's Connector opens "sms://" addresses with this class.
 * send delivers a text message by printing its address and text, and refuses an address that holds
 * no phone number.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public final class Connection implements MessageConnection, ConnectionImplementation {

	public final javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		return this;
	}

	public final Message newMessage(String type) {
		return new Text();
	}

	public final void send(Message message) throws IOException {
		Text text = (Text) message;
		// sms://+84901234567:5000 holds the number +84901234567 and the port 5000.
		String number = text.address.substring(text.address.indexOf("//") + 2);

		if (number.indexOf(':') >= 0) {
			number = number.substring(0, number.indexOf(':'));
		}

		if (number.startsWith("+")) {
			number = number.substring(1);
		}

		boolean digits = number.length() > 0;

		for (int i = 0; i < number.length(); i++) {
			digits &= Character.isDigit(number.charAt(i));
		}

		if (!digits) {
			throw new IOException("no phone number in " + text.address);
		}

		System.out.println("SMS to " + text.address + ": " + text.payload);
	}

	public final void close() {
	}

	private static final class Text implements TextMessage {

		String address;
		String payload;

		public final void setAddress(String address) {
			this.address = address;
		}

		public final void setPayloadText(String text) {
			payload = text;
		}
	}
}
