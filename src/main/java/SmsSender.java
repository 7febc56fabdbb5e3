/*
 * Sends one text message when run and records the outcome in the shared SendStatus fields.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message on its own thread.
 */
final class SmsSender
        implements Runnable {

    public final void run() {
        MessageConnection mc = null;

        try {
            // The dest string serves as both the connection URL and the message address, so it
            // must be a form that Connector.open accepts.
            mc = (MessageConnection) Connector.open(dest);
            TextMessage textmessage = (TextMessage) mc.newMessage("text");
            textmessage.setAddress(dest);
            textmessage.setPayloadText(text);
            mc.send(textmessage);

            SendStatus.onSent();
            // 5: sent, 6: failed
            SendStatus.status = 5;
    
        } catch (Exception exception) {
            // Any exception from opening, building or sending lands here, so the status is 6 even
            // if onSent itself threw.
            SendStatus.status = 6;
        } finally {
            // The connection is closed whether the send went or failed.
            if (mc != null) {
                try {
                    // A failure to close is ignored and leaves the status already set unchanged.
                    mc.close();
                } catch (IOException exception) {
                }
            }
        }
    }

    SmsSender(String destination, String msg) {
        dest = destination;
        text = msg;
    }

    private final String dest;
    private final String text;
}
