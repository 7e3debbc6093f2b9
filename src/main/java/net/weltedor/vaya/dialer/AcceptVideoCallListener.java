/*
 * Click listener for one call, fixed when it is built: on click it calls acceptCall on the
 * controller's SIP service with that call and true as the second argument.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Listener for the accept video call button.
 */
class AcceptVideoCallListener implements OnClickListener {
    final CallRowBase controller;
    final SipCall call;

    AcceptVideoCallListener(final CallRowBase controller,
            final SipCall call) {
        this.controller = controller;
        this.call = call;
    }

    @Override
    public void onClick(final View v) {
        try {
            controller.getSipService().acceptCall(call, true);
        } catch (Exception e) {
            AppLog.debug("ContentViewCallsList error accepting video call: " + e);
        }
    }
}
