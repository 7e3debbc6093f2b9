/*
 * Reads the store on its own thread and passes only the result to the handler. The handler must be
 * set before run reaches the send, or nothing is delivered.
 */
package net.weltedor.vaya.messages;

import android.os.Handler;

import java.util.List;

import net.weltedor.vaya.VippieApplication;

/**
 * Reads the thread at one list position off the UI thread and reports it to the handler as
 * message 0 (arg1 position, obj thread or null).
 */
class ThreadsLoadTask extends Thread {

    private final int position;
    private volatile Handler handler;

    ThreadsLoadTask(int position) {
        this.position = position;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        List threads = VippieApplication.getMessageStore().getThreads();
        // An index outside the list gives null, which the list's updateItem treats as removing
        // that row.
        Object thread = position >= 0 && position < threads.size() ? threads.get(position) : null;
        Handler target = handler;
        if (target != null) {
            target.sendMessage(target.obtainMessage(0, position, 0, thread));
        }
    }
}
