/*
 * Loads the whole thread list on its own thread; if no handler is set by then, the result is
 * dropped.
 */
package net.weltedor.vaya.messages;

import android.os.Handler;

import java.util.List;

import net.weltedor.vaya.VippieApplication;

/**
 * Reads all threads off the UI thread and reports them to the handler as message 1.
 */
class ThreadsRefreshTask extends Thread {

    private volatile Handler handler;

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        List threads = VippieApplication.getMessageStore().getThreads();
        // Read once, so a handler cleared in the meantime is not used after the null check.
        Handler target = handler;
        if (target != null) {
            target.sendMessage(target.obtainMessage(1, threads));
        }
    }
}
