/*
 * Base for a group of call-row buttons. Subclasses supply the group's views once, decide for each
 * call whether the group applies, and attach listeners for that call. update runs these steps in a
 * fixed order: build the views lazily, set visibility, then bind listeners only for a shown group.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;

/**
 * One group of buttons on a call row. Its views show only for the calls it is meant for, and then
 * act on that call.
 */
abstract class CallRowBase {

    private final SipService sipService;
    private final CallManager callManager;
    private View[] views;

    CallRowBase(SipService sipService, CallManager callManager) {
        this.sipService = sipService;
        this.callManager = callManager;
    }

    final SipService getSipService() {
        return sipService;
    }

    final CallManager getCallManager() {
        return callManager;
    }

    protected abstract View[] initViews();

    protected abstract void bindListeners(SipCall call);

    protected abstract boolean isShownFor(SipCall call);

    final void update(SipCall call) {
        // The views are built on the first update and reused for every later call bound to the
        // same row.
        if (views == null) {
            views = initViews();
        }
        final boolean shown = isShownFor(call);
        for (View view : views) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        // A hidden group keeps the listeners from an earlier call, but GONE views cannot be
        // tapped.
        if (shown) {
            bindListeners(call);
        }
    }
}
