/*
 * Ends the one call captured when this listener was built, through its ActiveCallContent. The
 * button keeps acting on that call even if another call becomes current.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;

class EndCallClickListener implements View.OnClickListener {

    final ActiveCallContent owner;
    final SipCall call;

    EndCallClickListener(ActiveCallContent owner, SipCall call) {
        this.owner = owner;
        this.call = call;
    }

    @Override
    public void onClick(View v) {
        owner.endCall(call);
    }
}
