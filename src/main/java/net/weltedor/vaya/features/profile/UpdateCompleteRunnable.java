/*
 * Calls refreshAvatar on the profile screen, the same step that DataLoadedRunnable takes.
 */
package net.weltedor.vaya.features.profile;

/**
 * Shows the avatar that the loaded or updated profile left in the store.
 */
class UpdateCompleteRunnable implements Runnable {
    final ProfileViewCallbacks listener;

    UpdateCompleteRunnable(ProfileViewCallbacks listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.refreshAvatar();
    }
}
