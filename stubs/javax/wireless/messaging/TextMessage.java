/*
 * Stand-in for JSR 120's TextMessage, which no registry serves: only the members that the game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

	void setPayloadText(String text);
}
