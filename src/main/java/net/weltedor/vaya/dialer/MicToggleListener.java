/*
 * Click listener that toggles the microphone for one call. It reads the call's mic state from the
 * owner's CallManager, writes the opposite, then asks the owner to redraw the mic icon.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Listener for the microphone mute button.
 */
class MicToggleListener implements OnClickListener {
    final OutgoingCallRow owner;
    final SipCall call;

    MicToggleListener(final OutgoingCallRow controller, final SipCall call) {
        this.owner = controller;
        this.call = call;
    }

    @Override
    public void onClick(final View v) {
        try {
            CallManager cm = owner.getCallManager();
            // With no call bound, the click does nothing.
            if (call != null) {
                // The current state is read by call ID and negated: a state of true is written
                // back as false, and the reverse.
                boolean toggle = !owner.getCallManager().getMicState(call.getCallId());
                cm.setMicState(call.getCallId(), toggle);
                owner.updateMicState(call);
            }
        } catch (Exception e) {
            AppLog.debug("ContentViewCallsList error toggling mic mute: "
                    + e);
        }
    }
}
