/*
 * Template for one voicemail settings request: subclasses supply the post parameters and decide
 * what to do with the answer. A progress dialog shows from onPreExecute until the task ends. The
 * request and JSON parsing run in doInBackground, and onPostExecute, on the UI thread, frees the
 * activity's settingsTask slot before handing over any result.
 */
package net.weltedor.vaya.features.voicemail;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.jalvatra.util.AppLog;

import java.util.ArrayList;

import org.json.JSONObject;

import net.weltedor.vaya.webservice.AuthenticatedFastPostHttp;

/**
 * Reads or writes the voicemail settings on the voicemail service behind a progress dialog. When
 * it ends, the activity's settingsTask is free for the next load or save.
 */
abstract class SettingsTask extends AsyncTask<Void, Void, VoicemailSettings> {
    static final String VOICEMAIL_URL = "https://api.example/voicemail.ashx";

    final MainVoicemailActivity activity;
    final String title;
    final String message;
    private ProgressDialog progress;

    SettingsTask(MainVoicemailActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    abstract ArrayList createParams();

    abstract void onSettings(VoicemailSettings vs);

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(activity, title, message);
    }

    @Override
    protected VoicemailSettings doInBackground(Void... params) {
        // createParams runs here, on the background thread.
        String response = new AuthenticatedFastPostHttp().post(createParams(), VOICEMAIL_URL);
        try {
            JSONObject json = new JSONObject(response);
            VoicemailSettings vs = new VoicemailSettings();
            // Both email and status must be present. A missing key, or a reply that is not JSON,
            // returns null instead of settings.
            vs.email = json.getString("email");
            vs.status = json.getString("status");
            return vs;
        } catch (Exception e) {
            AppLog.error("Voicemail settings: no answer in " + response, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(VoicemailSettings vs) {
        // Cleared before the callback, so a new task can be started even from within onSettings.
        activity.settingsTask = null;
        dismissProgress();
        // A null result shows nothing beyond the log entry and skips onSettings.
        if (vs != null) {
            onSettings(vs);
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation only closes the dialog, and no settings are delivered.
        dismissProgress();
    }

    private void dismissProgress() {
        // Checking isShowing means a dialog that is already closed is not dismissed again.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
