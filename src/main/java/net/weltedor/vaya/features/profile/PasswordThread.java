/*
 * Runs one password post off the UI thread. It brackets the request with setRefreshing calls and
 * posts through postForStatus. On status 200 it stores the new password in the account settings
 * before reporting success.
 */
package net.weltedor.vaya.features.profile;

import java.util.ArrayList;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a new password (with the old one when changing) and reports the result to the view.
 */
class PasswordThread extends Thread {
    final ProfileLoader loader;
    final String oldPassword;
    final String newPassword;

    PasswordThread(ProfileLoader loader, String oldPassword, String newPassword) {
        this.loader = loader;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        loader.view.setRefreshing(true);
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "password"));
        // Without an old password, as setPassword passes, the "old" field is left out entirely.
        if (oldPassword != null) {
            params.add(new BasicNameValuePair("old", oldPassword));
        }
        params.add(new BasicNameValuePair("new", newPassword));
        int status = AvatarStore.postForStatus(params);
        loader.view.setRefreshing(false);
        // Any status but 200, including -1 for an unreadable body, counts as failure and leaves
        // the stored password as it was.
        if (status == 200) {
            // The account keeps signing in with the password the service now holds.
            SettingsStore settings = VippieApplication.getAccountCredentials().getSettings();
            settings.getEntry("settings_key_password").setValue(newPassword);
            settings.save();
            loader.view.onSaveSucceeded();
        } else {
            loader.view.onSaveFailed();
        }
    }
}
