/*
 * Settings task that sends the email and status with action "set". On a readable answer it stores
 * the returned settings and finishes the activity.
 */
package net.weltedor.vaya.features.voicemail;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Stores the settings, then leaves the screen.
 */
class SaveSettingsTask extends SettingsTask {
    final VoicemailSettings settings;

    SaveSettingsTask(MainVoicemailActivity activity, VoicemailSettings settings, String title, String message) {
        super(activity, title, message);
        this.settings = settings;
    }

    @Override
    ArrayList createParams() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "set"));
        params.add(new BasicNameValuePair("email", settings.email));
        params.add(new BasicNameValuePair("status", settings.status));
        return params;
    }

    @Override
    void onSettings(VoicemailSettings vs) {
        // Runs only for a readable answer, so a failed save leaves the screen open with the user's
        // input.
        activity.setCurrentSettings(vs);
        activity.finish();
    }
}
