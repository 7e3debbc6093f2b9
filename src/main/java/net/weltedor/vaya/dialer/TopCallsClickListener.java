/*
 * Switches the active call from a tap in the top list, going only through the call controller's
 * hold calls.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * A tapped call of the top list becomes the active one: the current call is held and the tapped
 * one resumed.
 */
class TopCallsClickListener implements AdapterView.OnItemClickListener {

    final ActiveCallContent owner;

    TopCallsClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SipCall tapped = (SipCall) parent.getItemAtPosition(position);
        final SipCall current = owner.getCurrentCall();
        // Tapping the current call, or a row with no call behind it, changes nothing.
        if (tapped == null || tapped.equals(current)) {
            return;
        }
        try {
            // Only an established current call that is not already held is put on hold; a ringing
            // or held current call is left as it is.
            if (current != null && current.isEstablished() && !current.isOnHold()) {
                owner.callController.setHold(current, true);
            }
            // For example, with A active and B held, tapping B holds A and then resumes B. If the
            // first step throws, the second is skipped.
            if (tapped.isOnHold()) {
                owner.callController.setHold(tapped, false);
            }
        } catch (Exception e) {
            AppLog.warn("ContentViewActiveCall error switching calls: " + e);
        }
    }
}
