/*
 * Resends a stored message through the screen's send path, reusing its id, so no new message is
 * created or stored.
 */
package net.weltedor.vaya.messages;

import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.util.AppLog;

/**
 * Sends a stored message again under its own message id.
 */
class MessageResender {

    final MessagesActivity activity;

    MessageResender(MessagesActivity activity) {
        this.activity = activity;
    }

    void resend(ChatMessage message) {
        // The stored body is encoded; sendTextMessage encodes it again.
        if (!activity.sendTextMessage(message.getHeader() + MessageTextCodec.decode(message.getBody()),
                message.getMessageId())) {
            // Failure is only logged; the stored message is left as it was.
            AppLog.warn("MessageResender: message not sent: " + message.getMessageId());
        }
    }
}
