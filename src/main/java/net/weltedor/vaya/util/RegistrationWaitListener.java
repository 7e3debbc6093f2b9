/*
 * While it is among the SIP manager's listeners, it waits for the first status 200. It then posts
 * itself to the main thread, where it removes itself and calls the callback once.
 */
package net.weltedor.vaya.util;

import android.os.Handler;
import android.os.Looper;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Waits for SIP status 200, then, on the UI thread, stops listening and tells the callback.
 */
class RegistrationWaitListener implements SipRegistrationListener, Runnable {

    final ShareCallback callback;
    private boolean posted;

    RegistrationWaitListener(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Posted rather than run at once, so the listener is removed after the dispatch loop.
     */
    @Override
    public synchronized void onRegistrationChanged(SipUri uri, int code, String reason) {
        // The synchronized check of posted keeps a second 200 from posting again before run has
        // removed the listener.
        if (code == 200 && !posted) {
            posted = true;
            new Handler(Looper.getMainLooper()).post(this);
        }
    }

    @Override
    public void run() {
        VippieApplication.getSipManager().removeListener(this);
        callback.onAttachmentReady();
    }
}
