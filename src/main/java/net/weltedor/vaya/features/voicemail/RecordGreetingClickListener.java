/*
 * Click handler that starts an audio call to the greeting recording number from resources,
 * labelled with the voicemail display name.
 */
package net.weltedor.vaya.features.voicemail;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;

/**
 * Calls the voicemail service that records the greeting.
 */
class RecordGreetingClickListener implements View.OnClickListener {
    final MainVoicemailActivity activity;

    RecordGreetingClickListener(MainVoicemailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SipUri targetUri = SipUri.create(activity.getString(R.string.voicemail_greeting_number),
                activity.getString(R.string.call_voicemail_displayname));
        VippieApplication.startCall(activity, targetUri, SipCall.TYPE_AUDIO);
        // Released right after startCall returns; the listener keeps no reference to it.
        targetUri.release();
    }
}
