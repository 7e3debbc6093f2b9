/*
 * Reads the current call's hold flag and asks the call controller for the opposite. With no
 * current call the tap is ignored. A controller exception is logged and has no other effect.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Puts the current call on hold or resumes it. The icon follows with the next call state.
 */
class HoldClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    HoldClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final SipCall call = owner.getCurrentCall();
        if (call != null) {
            try {
                owner.callController.setHold(call, !call.isOnHold());
            } catch (Exception e) {
                AppLog.warn("ContentViewActiveCall error toggling hold: " + e);
            }
        }
    }
}
