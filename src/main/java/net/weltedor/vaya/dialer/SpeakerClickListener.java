/*
 * Flips the speaker, which is one state for all calls rather than kept per call, then redraws its
 * icon. It acts even when there is no current call.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

class SpeakerClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    SpeakerClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.audioController.setSpeakerState(!owner.audioController.getSpeakerState());
        owner.updateSpeakerIcon();
    }
}
