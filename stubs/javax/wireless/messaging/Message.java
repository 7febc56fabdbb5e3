/*
 * Stand-in for JSR 120's Message, which no registry serves: only the members that the game calls.
 */
package javax.wireless.messaging;

public interface Message {

	void setAddress(String address);
}
