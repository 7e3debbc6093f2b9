/*
 * Calls refreshAvatar on the profile screen. ProfileLoadTask stores the avatar before onDataLoaded
 * is reported, so the file is already in place.
 */
package net.weltedor.vaya.features.profile;

/**
 * Shows the avatar that the loaded or updated profile left in the store.
 */
class DataLoadedRunnable implements Runnable {
    final ProfileViewCallbacks listener;

    DataLoadedRunnable(ProfileViewCallbacks listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.refreshAvatar();
    }
}
