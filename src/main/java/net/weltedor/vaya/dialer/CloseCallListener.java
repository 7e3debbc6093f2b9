package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Listener for the close call button.
 */
class CloseCallListener implements OnClickListener {
    final IncomingCallRow owner;
    final SipCall call;

    CloseCallListener(final IncomingCallRow controller, final SipCall call) {
        this.owner = controller;
        this.call = call;
    }

    @Override
    public void onClick(final View v) {
        try {
            // Closing goes through handleCall. Any exception is logged and the click has no other
            // effect.
            owner.getSipService().handleCall(call);
        } catch (Exception e) {
            AppLog.debug("ContentViewCallsList error closing call: " + e);
        }
    }
}
