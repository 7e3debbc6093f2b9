/*
 * Settings task that asks the service for the stored settings with action "get", then records them
 * on the activity and applies them.
 */
package net.weltedor.vaya.features.voicemail;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the stored settings and shows them.
 */
class RetrieveSettingsTask extends SettingsTask {
    RetrieveSettingsTask(MainVoicemailActivity activity, String title, String message) {
        super(activity, title, message);
    }

    @Override
    ArrayList createParams() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "get"));
        return params;
    }

    @Override
    void onSettings(VoicemailSettings vs) {
        // Recorded before being applied, so the activity holds the same values it shows.
        activity.setCurrentSettings(vs);
        activity.applySettings(vs);
    }
}
