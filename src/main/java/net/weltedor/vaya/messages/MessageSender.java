/*
 * Sends typed text: it stores the message first through MessageFactory, encoded and marked unsent,
 * then sends header plus the raw text under that message's id.
 */
package net.weltedor.vaya.messages;

import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.util.AppLog;

/**
 * Stores a typed text as an outgoing message and sends it with the message's header.
 */
class MessageSender {

    final MessagesActivity activity;

    MessageSender(MessagesActivity activity) {
        this.activity = activity;
    }

    /**
     * An empty or blank text is neither stored nor sent, as sendTextMessage refuses it; nor is any
     * text while the conversation has no address (a new message with no recipient).
     */
    void send(String text) {
        if (text.trim().length() == 0 || activity.address.length() == 0) {
            return;
        }
        // Stored before sending with sent false, so a failed send still leaves an unsent copy in
        // the store.
        ChatMessage message = MessageFactory.createOutgoing(activity.address, MessageTextCodec.encode(text),
                activity.getCurrentLogin(), activity.messagesType, false, ChatMessage.currentTime());
        // The raw text goes here, since sendTextMessage does its own encoding.
        if (!activity.sendTextMessage(message.getHeader() + text, message.getMessageId())) {
            AppLog.warn("MessageSender: message not sent: " + message.getMessageId());
        }
    }
}
