/*
 * Asks the call controller to switch video to the opposite of the current call's state. With no
 * current call the tap is ignored. A controller exception is logged.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

/**
 * Starts or stops video on the current call.
 */
class VideoToggleClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    VideoToggleClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final SipCall call = owner.getCurrentCall();
        if (call != null) {
            try {
                owner.callController.setVideo(call, !call.isVideoActive());
            } catch (Exception e) {
                AppLog.warn("ContentViewActiveCall error toggling video: " + e);
            }
        }
    }
}
