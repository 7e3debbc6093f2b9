/*
 * Click handler that plays one message by passing this screen and the message id to
 * VoicemailList.callVoicemail.
 */
package net.weltedor.vaya.features.voicemail;

import android.view.View;

/**
 * Plays the message by calling the voicemail service.
 */
class ListenClickListener implements View.OnClickListener {
    final MessageDetails activity;
    final String messageId;

    ListenClickListener(MessageDetails activity, String messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View v) {
        VoicemailList.callVoicemail(activity, messageId);
    }
}
