/*
 * Click listener for one failed call, fixed when it is built: on click it passes the call to
 * handleCall and then places a new call to the same remote URI with the same call type.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Listener for the retry call button.
 */
class RetryCallListener implements OnClickListener {
    final IncomingCallRow owner;
    final SipCall call;

    RetryCallListener(final IncomingCallRow controller, final SipCall call) {
        this.owner = controller;
        this.call = call;
    }

    @Override
    public void onClick(final View v) {
        try {
            // handleCall runs first. If it throws, makeCall is skipped and only a debug log is
            // written.
            owner.getSipService().handleCall(call);
            owner.getSipService().makeCall(call.getRemoteUri(), call.getCallType());
        } catch (Exception e) {
            AppLog.debug("ContentViewCallsList error retrying call: " + e);
        }
    }
}
