/*
 * Sends each digit typed on the in-call dialpad to the current call as a one-character DTMF string
 * through the owner's call controller. All other dialpad events are accepted and ignored, so rate
 * checks and dialpad buttons have no effect here.
 */
package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.dialer.widget.DialpadEventListener;
import net.weltedor.vaya.features.ratecheck.RateInfo;

/**
 * In-call dialpad: each new digit goes to the current call as a DTMF tone.
 */
class CallDialpadListener implements DialpadEventListener {

    final ActiveCallContent owner;

    CallDialpadListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    /**
     * Digits are only ever appended here (the in-call dialpad has no delete key), so the last
     * character is the new digit.
     */
    @Override
    public void onNumberChanged(String number, int length) {
        final SipCall call = owner.getCurrentCall();
        // With no current call, or an empty number, the digit is dropped.
        if (call != null && length > 0) {
            try {
                // For example, number "12#" with length 3 sends "#". A failed send is only logged
                // and the digit is not retried.
                owner.callController.sendDtmf(call, number.substring(length - 1));
            } catch (Exception e) {
                AppLog.warn("ContentViewActiveCall error sending DTMF: " + e);
            }
        }
    }

    @Override
    public void onButtonClicked(int id) {
    }

    @Override
    public void onRateInfo(RateInfo info) {
    }

    @Override
    public void onDialpadEvent() {
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onRateCheck(boolean enabled) {
    }

    @Override
    public void onDialpadShown() {
    }

    @Override
    public void onDialpadHidden() {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }
}
