/*
 * Watches every call change and starts the calls screen from the application context when a new
 * incoming call is neither answered nor ended.
 */
package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallListener;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipCallsManager;

/**
 * Opens the in-call screen once for each incoming call that starts ringing.
 */
public class IncomingCallListener implements SipCallListener {

    /**
     * Holds the id of the last call that opened the screen, starting at -1. Only one id is kept,
     * so the same call reported again after a different ringing call would open the screen again.
     */
    private int lastCallId = -1;

    @Override
    public void onCallStateChanged(SipCall call) {
        // For example, an incoming call reported twice with the same id while ringing opens the
        // screen once. An answered or ended call never opens it.
        if (call.isIncoming() && !call.isEstablished() && !call.isEnded() && call.getCallId() != lastCallId) {
            lastCallId = call.getCallId();
            VippieApplication.getInstance().startActivity(SipCallsManager.getCallsIntent());
        }
    }
}
