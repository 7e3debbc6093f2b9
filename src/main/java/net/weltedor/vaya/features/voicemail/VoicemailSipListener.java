/*
 * Receives the voicemail list as a SIP info body, parses it into the shared static list, then asks
 * the activity's handler to refresh.
 */
package net.weltedor.vaya.features.voicemail;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

/**
 * Takes the voicemail list that the SIP server sends as an INFO/MESSAGE body and refreshes the
 * counts.
 */
class VoicemailSipListener implements SipRegistrationListener {
    final MainVoicemailActivity activity;

    VoicemailSipListener(MainVoicemailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(SipUri from, String body) {
        // A null body leaves the current list untouched.
        if (body != null) {
            MainVoicemailActivity.parseMessages(body);
            // Sent after parsing so the refresh sees the new list, and the view work runs on the
            // handler's thread.
            activity.handler.sendEmptyMessage(0);
        }
    }
}
