/*
 * Checks a finished avatar load against the live call screen. The loaded address must equal the
 * one this callback was made for, the screen must still be monitoring, and the address must belong
 * to the current call or, for a conference, to one of its members.
 */
package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipCall;

import net.weltedor.vaya.contacts.UriValidator;

/**
 * A loaded avatar is applied only while the screen shows a call with this address.
 */
class AvatarCallback implements UriValidator {

    final ActiveCallContent owner;
    final String uri;

    AvatarCallback(ActiveCallContent owner, String uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public boolean isValid(String loadedUri) {
        if (!owner.isMonitoring() || uri == null || !uri.equals(loadedUri)) {
            return false;
        }
        final SipCall call = owner.getCurrentCall();
        if (call != null && uri.equals(call.getRemoteUri().getAddress())) {
            return true;
        }
        final SipCall[] conference = owner.conferenceCalls;
        // Members are searched only when the current call is a conference, so a load for a
        // member's address fails while a plain call is shown.
        if (call != null && call.isConference() && conference != null) {
            for (SipCall member : conference) {
                if (uri.equals(member.getRemoteUri().getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }
}
