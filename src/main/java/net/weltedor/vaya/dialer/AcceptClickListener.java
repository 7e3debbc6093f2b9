/*
 * Accepts the SipCall it was built with by calling owner.acceptCall with false; the video listener
 * differs only in passing true.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;

class AcceptClickListener implements View.OnClickListener {

    final ActiveCallContent owner;
    final SipCall call;

    AcceptClickListener(ActiveCallContent owner, SipCall call) {
        this.owner = owner;
        this.call = call;
    }

    @Override
    public void onClick(View v) {
        owner.acceptCall(call, false);
    }
}
