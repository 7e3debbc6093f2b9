/*
 * Shows a toast with the profile_saved text on the profile screen, with no detail of what was
 * saved.
 */
package net.weltedor.vaya.features.profile;

import net.weltedor.vaya.R;

/**
 * Reports the result of a profile save.
 */
class SaveSucceededRunnable implements Runnable {
    final ProfileViewCallbacks listener;

    SaveSucceededRunnable(ProfileViewCallbacks listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.showToast(listener.activity.getString(R.string.profile_saved));
    }
}
