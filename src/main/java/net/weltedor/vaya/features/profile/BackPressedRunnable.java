/*
 * When run, finishes the profile screen's activity, which it reaches through the callbacks
 * object's activity field.
 */
package net.weltedor.vaya.features.profile;

/**
 * Closes the profile screen.
 */
class BackPressedRunnable implements Runnable {
    final ProfileViewCallbacks listener;

    BackPressedRunnable(ProfileViewCallbacks listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.finish();
    }
}
