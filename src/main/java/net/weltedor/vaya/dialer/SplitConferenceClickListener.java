/*
 * Sends the current call to the call controller to be split. With no current call the tap is
 * ignored. A controller exception is logged rather than passed on to the view.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Splits the current conference into its calls.
 */
class SplitConferenceClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    SplitConferenceClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final SipCall call = owner.getCurrentCall();
        if (call != null) {
            try {
                owner.callController.splitConference(call);
            } catch (Exception e) {
                AppLog.warn("ContentViewActiveCall error splitting conference: " + e);
            }
        }
    }
}
