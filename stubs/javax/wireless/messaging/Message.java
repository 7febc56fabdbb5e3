package javax.wireless.messaging;

/**
 * Stand-in for JSR 120's Message, which no registry serves: only the members that the game calls.
 */
public interface Message {

	void setAddress(String address);
}
