/*
 * Reacts to the voicemail on/off toggle. It reads the screen's current settings, sets status to
 * "0" for on or "-1" for off, and applies them so the panel is shown or hidden to match.
 */
package net.weltedor.vaya.features.voicemail;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final MainVoicemailActivity activity;

    CheckedChangeListener(MainVoicemailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        VoicemailSettings vs = activity.currentSettingsFromView();
        vs.status = isChecked ? "0" : "-1";
        activity.applySettings(vs);
    }
}
