/*
 * Background thread for one load: it reads the store for the given type and key, then hands the
 * Vector to the handler, which applies it on its own thread.
 */
package net.weltedor.vaya.messages;

import java.util.Vector;

/**
 * Reads the conversation from the message store off the UI thread and hands it to the handler as
 * message 4.
 */
class MessageLoaderThread extends Thread {

    final MessagesActivity activity;
    private final int type;
    private final String key;

    MessageLoaderThread(MessagesActivity activity, int type, String key) {
        this.activity = activity;
        this.type = type;
        this.key = key;
    }

    @Override
    public void run() {
        Vector messages = activity.messageStore.getMessages(type, key);
        // obtainMessage puts the list in obj, where MessagesHandler case 4 casts it back to a
        // Vector.
        activity.handler.sendMessage(activity.handler.obtainMessage(4, messages));
    }
}
