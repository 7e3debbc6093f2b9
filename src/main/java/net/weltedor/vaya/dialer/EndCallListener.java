/*
 * Click listener for one call, fixed when it is built: on click it passes that call to handleCall
 * on the SIP service of its OutgoingCallRow owner.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Listener for the end call button.
 */
class EndCallListener implements OnClickListener {
    final OutgoingCallRow owner;
    final SipCall call;

    EndCallListener(final OutgoingCallRow controller, final SipCall call) {
        this.owner = controller;
        this.call = call;
    }

    @Override
    public void onClick(final View v) {
        try {
            owner.getSipService().handleCall(call);
        } catch (Exception e) {
            AppLog.debug("ContentViewCallsList error ending call: " + e);
        }
    }
}
