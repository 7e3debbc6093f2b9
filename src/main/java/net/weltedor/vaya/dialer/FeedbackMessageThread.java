/*
 * Uploads the feedback off the main thread. It reports exactly one of three outcomes to the
 * activity: error, success or failure.
 */
package net.weltedor.vaya.dialer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.webservice.FastPostHttp;

/**
 * Sends the feedback text with the login and the profile email to the feedback server. The server
 * answers "OK" when it took the message.
 */
class FeedbackMessageThread extends Thread {

    static final String FEEDBACK_URL = "https://api.example/feedback";

    final FeedbackActivity activity;
    final String message;

    FeedbackMessageThread(FeedbackActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            final AccountCredentials account = VippieApplication.getAccountCredentials();
            // Three form fields, in this order: the login, the email from the voicemail-attachment
            // settings entry, and the message text.
            final List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
            parameters.add(new BasicNameValuePair("login", account.getLogin()));
            parameters.add(new BasicNameValuePair("email", account.getSettings().getEntry("settings_voicemail_attachment_email").getString()));
            parameters.add(new BasicNameValuePair("message", message));
            final String response = new FastPostHttp().post(parameters, FEEDBACK_URL);
            // A null or empty answer counts as an error. "OK" with whitespace around it, such as "
            // OK\n", counts as success. Any other text, such as "ERR", counts as a failure.
            if (response == null || response.length() == 0) {
                activity.showError();
            } else if ("OK".equals(response.trim())) {
                activity.showSuccess();
            } else {
                activity.showFailure();
            }
        } catch (Exception e) {
            AppLog.error("FeedbackActivity error sending feedback", e);
            activity.showError();
        }
    }
}
