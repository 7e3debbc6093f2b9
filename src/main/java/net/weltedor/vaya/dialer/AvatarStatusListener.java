/*
 * Posts itself to the icon's view queue on registration and connection events, so SIP callbacks
 * from any thread end in refresh on the UI thread; onInfo changes nothing.
 */
package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

/**
 * Refreshes the status icon on the UI thread after each registration or connection change.
 */
class AvatarStatusListener implements SipRegistrationListener, Runnable {

    final AvatarStatusHelper helper;

    AvatarStatusListener(AvatarStatusHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onRegistrationChanged(SipUri accountId, int code, String statusText) {
        // The event arguments are ignored; refresh reads the current registration state itself.
        helper.icon.post(this);
    }

    @Override
    public void onConnectionChanged() {
        helper.icon.post(this);
    }

    @Override
    public void onInfo(SipUri accountId, String text) {
    }

    @Override
    public void run() {
        helper.refresh();
    }
}
