/*
 * Background thread that runs one avatar sync through the uploader and, when notify is set, tells
 * each of the uploader's listeners whether it succeeded.
 */
package net.weltedor.vaya.features.avatar;

import net.weltedor.vaya.features.account.AccountStateListener;

/**
 * Runs one avatar sync; a refresh also reports completion or failure to the listeners.
 */
class AvatarCheckThread extends Thread {
    final AvatarUploader uploader;
    final boolean notify;

    AvatarCheckThread(AvatarUploader uploader, boolean notify) {
        this.uploader = uploader;
        this.notify = notify;
    }

    @Override
    public void run() {
        // The sync runs whether or not anyone is told.
        boolean ok = uploader.syncAvatars();
        if (notify) {
            for (AccountStateListener listener : uploader.listeners) {
                if (ok) {
                    listener.onComplete();
                } else {
                    // Every listener gets the same fixed reason; the cause of the failure is not
                    // passed on.
                    listener.onError("avatar list unavailable");
                }
            }
        }
    }
}
