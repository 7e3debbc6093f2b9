/*
 * Posts itself to the activity's uiHandler on every change, so each change causes one updateCalls
 * run on the UI thread. Which call changed is not passed on, because updateCalls rereads all the
 * calls.
 */
package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallListener;

/**
 * Hands call changes, reported on the SIP thread, to the in-call screen's UI thread.
 */
class HostCallListener implements SipCallListener, Runnable {

    final HostActivity activity;

    HostCallListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(SipCall call) {
        activity.uiHandler.post(this);
    }

    @Override
    public void run() {
        activity.updateCalls();
    }
}
