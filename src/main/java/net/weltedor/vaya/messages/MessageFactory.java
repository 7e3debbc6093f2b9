/*
 * Creates an outgoing ChatMessage with a random UUID as its id and stores it at once, before any
 * sending is tried.
 */
package net.weltedor.vaya.messages;

import com.jalvatra.messaging.ChatMessage;

import java.util.UUID;

import net.weltedor.vaya.VippieApplication;

/**
 * Builds outgoing messages with a fresh message id and puts them in the message store.
 */
public class MessageFactory {

    public static ChatMessage createOutgoing(String address, String body, String login, int type,
            boolean sent, long time) {
        ChatMessage message = new ChatMessage(type, 1, address, login, body, UUID.randomUUID().toString(),
                time, sent);
        // Stored before being returned, so a send that later fails still leaves the message in the
        // store, with sent as given.
        VippieApplication.getMessageStore().addMessage(message);
        return message;
    }
}
