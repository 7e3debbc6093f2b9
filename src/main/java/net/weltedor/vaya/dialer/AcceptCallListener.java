/*
 * Click listener for one call, fixed when it is built: on click it passes that call to handleCall
 * on the SIP service it gets from its CallRowBase controller.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Listener for the accept call button.
 */
class AcceptCallListener implements OnClickListener {
    final CallRowBase controller;
    final SipCall call;

    AcceptCallListener(final CallRowBase controller, final SipCall call) {
        this.controller = controller;
        this.call = call;
    }

    @Override
    public void onClick(final View v) {
        try {
            controller.getSipService().handleCall(call);
        } catch (Exception e) {
            AppLog.debug("ContentViewCallsList error accepting call: " + e);
        }
    }
}
