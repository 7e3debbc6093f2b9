/*
 * Writes the chosen bitmap to a temporary JPEG, uploads it, and, when the server returns a usable
 * timestamp, stores that avatar locally and notifies the UI. The upload returns a date string.
 * When that string is longer than three characters, its T separator becomes a space. The result is
 * saved on the account and combined with the current status text into a presence note. The bitmap
 * is then written again as the login-named avatar file, and AvatarUploadDoneRunnable is posted to
 * the activity's handler. The finally block deletes the temporary upload and crop files if they
 * exist, whether or not the upload worked.
 */
package net.weltedor.vaya.features.profile;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.avatar.AvatarUploader;
import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

class AvatarUploadRunnable implements Runnable {

    final MyProfileActivity activity;
    final Bitmap bitmap;
    
    AvatarUploadRunnable(MyProfileActivity activity, Bitmap originalBitmap){
        this.activity = activity;
        this.bitmap = originalBitmap;
    }
    
    public void run() {
        try {
            File file = new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Quality is 95 of 100. The boolean result is only logged, so a failed compress still
            // goes on to the upload.
            boolean exportRes = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            AppLog.debug("On crop from camera result of saveing: "+exportRes);
            out.flush();
            out.close();
            
            String date = AvatarUploader.upload(file.getPath());

            AccountCredentials account = VippieApplication.getAccountCredentials();
            
            // A result of three characters or fewer counts as no timestamp: nothing is stored and
            // no refresh is posted. A null result throws here and lands in the catch block.
            if (date.length() > 3) {
                date = date.replace("T", " ");

                account.setAvatarTimestamp(date);
                MyProfileActivity.updatePresenceNote(AvatarStore.buildPresenceNote(date, activity.statusEdit.getText().toString()));

                // The stored avatar file name is the login followed by "av.jpg".
                File vippieAvatarFile = new File("/sdcard/Vippie/avatars/"+account.getLogin()+"av.jpg");

                out = new FileOutputStream(vippieAvatarFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.flush();
                out.close();

                // The refresh is posted to the activity's handler rather than called directly, so
                // it runs on that handler's thread.
                activity.handler.post(new AvatarUploadDoneRunnable(this));
            }
            
        } catch (Exception e) {
            // Any failure in writing, uploading or saving is only logged. The finally block still
            // runs its cleanup.
            AppLog.error("MyProfileActivity: error sending avatar",e);
        } finally {
            File tmpFile = new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg");
            
            if (tmpFile.exists()){
                tmpFile.delete();
            }
            
            // The crop temporary file is deleted as well, so neither intermediate file is kept
            // after an upload attempt.
            tmpFile = new File("/sdcard/Vippie/avatars/VippieCropTemp.jpg");
            
            if (tmpFile.exists()){
                tmpFile.delete();
            }
        }
    
    }

}
