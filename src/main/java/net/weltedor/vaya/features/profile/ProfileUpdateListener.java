/*
 * Responds only to completion: onComplete posts a ProfileUpdateRunnable to the activity's handler,
 * so the avatar refresh runs there. Warnings and errors are ignored.
 */
package net.weltedor.vaya.features.profile;

import net.weltedor.vaya.features.account.AccountStateListener;

class ProfileUpdateListener implements AccountStateListener {

    final MyProfileActivity activity;
    
    ProfileUpdateListener(MyProfileActivity activity) {
        this.activity = activity;
    }
    
    public void onWarning(String reason) {
    }

    public void onComplete() {
        activity.handler.post(new ProfileUpdateRunnable(this));
    }

    public void onError(String reason) {
    }
}
