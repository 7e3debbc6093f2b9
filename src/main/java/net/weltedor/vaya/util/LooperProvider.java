/*
 * Gives callers a looper on a background thread; the thread is started in the constructor, so
 * getLooper has a running thread to wait on.
 */
package net.weltedor.vaya.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Starts a background thread with its own looper for handlers that must not run on the UI thread.
 */
public class LooperProvider {

    private final HandlerThread thread;

    public LooperProvider() {
        thread = new HandlerThread("LooperProvider");
        thread.start();
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
