/*
 * Passes the SIP manager's registration and connection callbacks on to a DialerBaseActivity's
 * hooks. It calls them directly, without switching threads.
 */
package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Turns SIP registration and connection events into the hooks of the dialer screen.
 */
class DialerRegistrationListener implements SipRegistrationListener {

    final DialerBaseActivity activity;

    DialerRegistrationListener(DialerBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 1xx codes mean the registration is running, 200 that it succeeded; any other code leaves the
     * account unregistered.
     */
    @Override
    public void onRegistrationChanged(SipUri accountId, int code, String statusText) {
        // Every event first goes to onRegistrationEvent, with the manager's current state in front
        // of the code and the text.
        activity.onRegistrationEvent(VippieApplication.getSipManager().getState(), code, statusText);
        // For example, code 180 calls onRegistering, 200 calls neither hook, and 403 calls
        // onNotRegistered.
        if (code >= 100 && code < 200) {
            activity.onRegistering();
        } else if (code != 200) {
            activity.onNotRegistered();
        }
    }

    @Override
    public void onConnectionChanged() {
        // The callback carries no argument, so the connection state is read from the app's
        // registration flag.
        if (VippieApplication.isRegistered()) {
            activity.onSipConnected();
        } else {
            activity.onSipDisconnected();
        }
    }

    @Override
    public void onInfo(SipUri accountId, String text) {
    }
}
