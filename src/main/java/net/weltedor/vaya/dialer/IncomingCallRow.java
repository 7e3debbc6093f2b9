/*
 * Button set for a call row that is shown only for outgoing calls that ended with an error code
 * above 0. Its accept button is wired to retry the call and its close button to close it. Both
 * listeners keep this row so they can reach its SIP service. initViews must run before
 * bindListeners, because the buttons are null until then.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;

import net.weltedor.vaya.R;

/**
 * Call row with retry and close buttons.
 */
class IncomingCallRow extends CallRowBase {

    private View view;
    private ImageButton closeButton, acceptButton;

    public IncomingCallRow(View view, SipService sipService, CallManager callManager) {
        super(sipService, callManager);
        this.view = view;
    }

    @Override
    protected View[] initViews() {
        acceptButton = (ImageButton)view.findViewById(R.id.call_incoming_accept);
        // The close button is found by the outgoing-close ID, so it is the same control that the
        // outgoing layout uses.
        closeButton = (ImageButton)view.findViewById(R.id.call_outgoing_close);

        return new View[] {
                acceptButton,
                closeButton
        };
    }

    @Override
    protected void bindListeners(SipCall call) {
        acceptButton.setOnClickListener(new RetryCallListener(this, call));
        closeButton.setOnClickListener(new CloseCallListener(this, call));
    }
    
    @Override
    protected boolean isShownFor(SipCall call) {
        // An outgoing call with error code 0 does not use this row; OutgoingCallRow covers
        // outgoing calls that have not ended.
        return call.isOutgoing() && call.getErrorCode() > 0;
    }
    
}
