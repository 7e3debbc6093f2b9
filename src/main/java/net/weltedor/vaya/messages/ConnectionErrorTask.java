/*
 * Runnable showing a short no-connection toast, so other threads can post it to the UI thread
 * instead of showing it themselves.
 */
package net.weltedor.vaya.messages;

import android.widget.Toast;

import net.weltedor.vaya.R;

class ConnectionErrorTask implements Runnable {

    final MessagesActivity activity;

    ConnectionErrorTask(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.activityContext, R.string.messages_no_connection, Toast.LENGTH_SHORT).show();
    }
}
