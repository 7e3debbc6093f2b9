/*
 * Click listener that flips the CallManager's speaker state and then has its OutgoingCallRow owner
 * redraw the speaker icon.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvatra.sip.CallManager;
import com.jalvatra.util.AppLog;

/**
 * Listener for the speaker toggle button.
 */
class SpeakerToggleListener implements OnClickListener {
    final OutgoingCallRow owner;

    SpeakerToggleListener(final OutgoingCallRow controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(final View v) {
        try {
            CallManager cm = owner.getCallManager();
            // The speaker state belongs to the CallManager as a whole, not to one call, so a
            // toggle affects any call it covers.
            cm.setSpeakerState(!cm.getSpeakerState());
            owner.updateSpeakerState();
        } catch (Exception e) {
            AppLog.debug("ContentViewCallsList error toggling speaker: "
                    + e);
        }
    }
}
