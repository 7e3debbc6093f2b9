/*
 * Shows a toast with the profile_load_failed text on the profile screen, reached through the
 * callbacks object's activity.
 */
package net.weltedor.vaya.features.profile;

import net.weltedor.vaya.R;

/**
 * Tells the user that the profile could not be loaded.
 */
class LoadFailedRunnable implements Runnable {
    final ProfileViewCallbacks listener;

    LoadFailedRunnable(ProfileViewCallbacks listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.showToast(listener.activity.getString(R.string.profile_load_failed));
    }
}
