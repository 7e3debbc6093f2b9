/*
 * Compresses a bitmap to a temporary JPEG, uploads that file through AvatarUploader, and uses the
 * answer to decide what comes next. cropCameraImage starts this task on a new thread. If the
 * answer is accepted, the task stores the timestamp on the account, writes a second JPEG named
 * after the login, and posts RefreshAvatarRunnable to the fragment's handler so the view is
 * redrawn there. Both temporary files are removed at the end in every outcome.
 */
package net.weltedor.vaya.registration.intro;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.avatar.AvatarUploader;

class AvatarSaveTask implements Runnable {

    final RegistrationFragment fragment;
    final Bitmap bitmap;

    AvatarSaveTask(RegistrationFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            File file = new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg");
            file.getParentFile().mkdirs();
            OutputStream fOut = new FileOutputStream(file);
            AppLog.debug("On crop from camera result of saveing: " + bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut));
            fOut.flush();
            fOut.close();

            String avatarTimestamp = AvatarUploader.upload(file.getPath());
            AccountCredentials account = VippieApplication.getAccountCredentials();

            // An answer of three characters or fewer counts as a failed upload. Nothing is stored,
            // no per-login copy is written, and the view is not refreshed.
            if(avatarTimestamp.length() > 3) {
                // Every T becomes a space, so a value of the form dateTtime is stored as date
                // time.
                account.setAvatarTimestamp(avatarTimestamp.replace("T", " "));
                File fileTarget = new File("/sdcard/Vippie/avatars/" + account.getLogin() + "av.jpg");
                OutputStream fOutTarget = new FileOutputStream(fileTarget);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOutTarget);
                fOutTarget.flush();
                fOutTarget.close();

                fragment.handler.post(new RefreshAvatarRunnable(this));
            }
        }
        catch (Exception e) {
            AppLog.error("MyProfileActivity: error sending avatar", e);
        }
        finally {
            // This block runs after success, after an exception and after a short answer. It also
            // removes the crop file that openCropper asked the cropper to write.
            File file = new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg");
            if(file.exists()) {
                file.delete();
            }
            File cropFile = new File("/sdcard/Vippie/avatars/VippieCropTemp.jpg");
            if(cropFile.exists()) {
                cropFile.delete();
            }
        }
    }
}
