/*
 * Builds two row controllers over one view with the same SIP service and call manager, and
 * forwards each update to both.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;

/**
 * The buttons of a call row: mic, speaker and end for an outgoing call; retry and close for a failed
 * one.
 */
class CallDetailsView {

    private final OutgoingCallRow outgoingRow;
    private final IncomingCallRow failedRow;

    CallDetailsView(View view, SipService sipService, CallManager callManager) {
        outgoingRow = new OutgoingCallRow(view, sipService, callManager);
        failedRow = new IncomingCallRow(view, sipService, callManager);
    }

    /**
     * Both rows always receive the same call, outgoing row first; callers need not choose between
     * them.
     */
    void update(SipCall call) {
        outgoingRow.update(call);
        failedRow.update(call);
    }
}
