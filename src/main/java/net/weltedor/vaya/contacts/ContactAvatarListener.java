/*
 * Account-state listener for the contact info screen. It ignores account updates and resets, logs
 * each downloaded avatar's email and forwards that email to the activity's onAvatarChanged.
 */
package net.weltedor.vaya.contacts;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.features.account.AccountStateListener;

class ContactAvatarListener implements AccountStateListener {
    final ContactInfoActivity activity;

    ContactAvatarListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountUpdated(String email) {
    }

    @Override
    public void onAccountsReset() {
    }

    @Override
    public void onAvatarDownloaded(String email) {
        AppLog.info("ContactInfoActivity: new avatar downlaoded " + email);
        activity.onAvatarChanged(email);
    }
}
