/*
 * Routes all four presence callbacks to one re-read of the peer's presence, ignoring their
 * arguments, so news about any contact triggers it and the activity alone decides what to show.
 */
package net.weltedor.vaya.messages;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

/**
 * Any presence news from the presence service makes the screen read the peer's presence again.
 */
class MessagesPresenceListener implements SipRegistrationListener {

    final MessagesActivity activity;

    MessagesPresenceListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPresenceChanged(SipUri uri, int state, String info) {
        activity.updatePresence();
    }

    @Override
    public void onPresenceUpdate(SipUri uri, String status) {
        activity.updatePresence();
    }

    @Override
    public void onPresenceCleared() {
        activity.updatePresence();
    }

    @Override
    public void onPresenceHasAlc(SipUri uri, String alc) {
        activity.updatePresence();
    }
}
