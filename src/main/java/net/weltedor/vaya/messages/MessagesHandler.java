/*
 * Runs updates posted by listeners and loader threads on the handler's thread, where they may
 * touch the screen's views and adapter.
 */
package net.weltedor.vaya.messages;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.messaging.ChatMessage;

import java.util.Vector;

/**
 * UI handler of the message screen. 1 updates one row, 2 refreshes the list, 3 shows the peer's
 * presence (arg1), 4 applies the messages loaded by MessageLoaderThread, 5 shows the peer's status
 * text.
 */
class MessagesHandler extends Handler {

    final MessagesActivity activity;

    MessagesHandler(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.adapter.updateMessage((ChatMessage) msg.obj);
                // The row was already updated in the adapter; the list is redrawn only if idle,
                // passing false where case 2 passes true.
                activity.updateListIfIdle(false);
                break;
            case 2:
                activity.updateListIfIdle(true);
                break;
            case 3:
                activity.titleBar.setPresence(msg.arg1);
                break;
            case 4:
                // Kept on the activity before the adapter gets it, so both hold the same list.
                activity.messages = (Vector) msg.obj;
                activity.adapter.setMessages(activity.messages);
                activity.adapter.setContact(activity.contact);
                activity.adapter.notifyDataSetChanged();
                // Marking read and clearing the refresh state come only after the new list is in
                // the adapter.
                activity.markRead();
                activity.setTitleText(null);
                activity.clearRefreshing();
                activity.endQueuedRefresh();
                break;
            case 5:
                activity.titleBar.setStatusText((String) msg.obj);
                break;
        }
    }
}
