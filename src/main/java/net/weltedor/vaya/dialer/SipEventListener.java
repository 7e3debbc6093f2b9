/*
 * SIP registration listener that refreshes the dialer's dialpad with false whenever registration
 * or connection changes. Its arguments and info messages are ignored.
 */
package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

/**
 * Listener for regular SIP events.
 */
class SipEventListener implements SipRegistrationListener {

    final DialerActivity activity;

    SipEventListener(final DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegistrationChanged(SipUri accountId, int code, String statusText) {
        activity.refreshDialpad(false);

    }

    @Override
    public void onConnectionChanged() {
        activity.refreshDialpad(false);

    }

    @Override
    public void onInfo(SipUri accountId, String text) {
    }

}
