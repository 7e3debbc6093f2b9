/*
 * Shows a toast with the profile_save_failed text on the profile screen. The status itself is not
 * shown.
 */
package net.weltedor.vaya.features.profile;

import net.weltedor.vaya.R;

/**
 * Reports the result of a profile save.
 */
class SaveFailedRunnable implements Runnable {
    final ProfileViewCallbacks listener;

    SaveFailedRunnable(ProfileViewCallbacks listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.showToast(listener.activity.getString(R.string.profile_save_failed));
    }
}
