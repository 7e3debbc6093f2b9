/*
 * Background thread that downloads and stores one login's avatar, then tells the uploader's
 * listeners that it arrived.
 */
package net.weltedor.vaya.features.avatar;

import com.jalvatra.util.AppLog;

import java.io.IOException;

import net.weltedor.vaya.features.account.AccountStateListener;

/**
 * Downloads the avatar of one login and reports it to the listeners.
 */
class AvatarQueryThread extends Thread {
    final AvatarUploader uploader;
    final String login;

    AvatarQueryThread(AvatarUploader uploader, String login) {
        this.uploader = uploader;
        this.login = login;
    }

    @Override
    public void run() {
        try {
            // Listeners hear only when storeAvatarFile returns true; false leaves them uninformed.
            if (AvatarUploader.storeAvatarFile(login)) {
                for (AccountStateListener listener : uploader.listeners) {
                    listener.onAvatarDownloaded(login);
                }
            }
        } catch (IOException e) {
            AppLog.error("AvatarQueryThread: cannot store the avatar of " + login, e);
        }
    }
}
