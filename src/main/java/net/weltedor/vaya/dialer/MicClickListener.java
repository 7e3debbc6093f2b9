/*
 * The audio controller stores the mic state per call id. A click reads the current call's state,
 * writes the opposite, then has the content redraw the mic icon.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;

/**
 * Flips the microphone of the current call; with no call nothing changes.
 */
class MicClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    MicClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final SipCall call = owner.getCurrentCall();
        if (call != null) {
            owner.audioController.setMicState(call.getCallId(), !owner.audioController.getMicState(call.getCallId()));
            owner.updateMicIcon();
        }
    }
}
