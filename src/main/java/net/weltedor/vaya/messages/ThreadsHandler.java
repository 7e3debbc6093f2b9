/*
 * Applies thread-list updates on the thread whose looper this handler is bound to, so worker tasks
 * never touch the list view themselves. Each message's what picks the work: one row, the whole
 * list, a redraw of the rows, or a fresh load through the activity.
 */
package net.weltedor.vaya.messages;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.messaging.MessageThread;

import java.util.List;

/**
 * UI handler of the thread list: 0 replaces one thread (arg1 position), 1 shows a new thread list,
 * 2 redraws the rows, 3 reloads the list. Does nothing once the list is gone.
 */
class ThreadsHandler extends Handler {

    final MsgThreadsActivity activity;

    ThreadsHandler(MsgThreadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This runs before every message because tasks can still deliver after the activity's list
        // has been set to null.
        if (activity.threadsList == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                activity.threadsList.updateItem(msg.arg1, (MessageThread) msg.obj);
                break;
            case 1:
                activity.threadsList.setThreads((List) msg.obj);
                break;
            case 2:
                activity.threadsList.refresh();
                break;
            case 3:
                activity.refreshList(false);
                break;
        }
    }
}
