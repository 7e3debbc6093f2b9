/*
 * Click handler that finishes the voicemail list activity, leaving the screen.
 */
package net.weltedor.vaya.features.voicemail;

import android.view.View;

/**
 * Closes the list.
 */
class BackClickListener implements View.OnClickListener {
    final VoicemailList activity;

    BackClickListener(VoicemailList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
