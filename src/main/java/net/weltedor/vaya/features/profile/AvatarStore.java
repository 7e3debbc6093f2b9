/*
 * Talks to the profile service and keeps the own avatar file on external storage. Profile calls
 * post fields through AuthenticatedFastPostHttp. fetchProfile parses the body as JSON, while
 * uploadProfile, postEmail and PasswordThread go through postForStatus, which reads the body as a
 * number. The avatar file is named after the current account's login: storeAvatar writes it and
 * records the stamp in the account, and loadAvatar decodes it. storeAvatar and the posting methods
 * block, so they belong on background threads.
 */
package net.weltedor.vaya.features.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.avatar.AvatarUploader;
import net.weltedor.vaya.webservice.AuthenticatedFastPostHttp;

/**
 * The user's own profile on the profile service and the own avatar file.
 */
public class AvatarStore {
    static final String PROFILE_URL = "https://api.example/profile.ashx";
    static final String AVATAR_DIR = "/sdcard/Vippie/avatars/";

    /**
     * The own avatar from its file, or null when none is stored.
     */
    public static Bitmap loadAvatar() {
        File file = ownAvatarFile();
        // No account and no file both give null. decodeFile may also give null for a file it
        // cannot decode.
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * The presence note that carries the status text and the stamp of the avatar ("alc").
     */
    public static String buildPresenceNote(String stamp, String status) {
        // A null stamp or status becomes "". Status "away" with stamp "12" gives "away#alc=12",
        // and a null status gives "#alc=12".
        return (status == null ? "" : status) + "#alc=" + (stamp == null ? "" : stamp);
    }

    /**
     * Reads the profile of the login; null when the service gives no profile.
     */
    public JSONObject fetchProfile(String login, String password) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "get"));
        params.add(new BasicNameValuePair("l", login));
        params.add(new BasicNameValuePair("p", password));
        String response = new AuthenticatedFastPostHttp().post(params, PROFILE_URL);
        try {
            // A body that is not a JSON object makes the constructor throw. The body is logged and
            // null is returned.
            return new JSONObject(response);
        } catch (Exception e) {
            AppLog.error("AvatarStore: no profile in " + response, e);
            return null;
        }
    }

    /**
     * Keeps the own avatar in line with the profile's avatar stamp: "" or "NULL" removes it, a new
     * stamp downloads it. Blocking.
     */
    public void storeAvatar(String stamp) {
        AccountCredentials account = VippieApplication.getAccountCredentials();
        File file = ownAvatarFile();
        // An empty or "NULL" stamp means the profile has no avatar, so the file is removed and the
        // account's stamp is cleared.
        if (stamp == null || stamp.length() == 0 || "NULL".equals(stamp)) {
            if (file != null && file.exists()) {
                file.delete();
            }
            account.setAvatarTimestamp("");
            return;
        }
        String current = account.getAvatarId();
        // The account keeps the stamp with "T" turned into a space, so stamp "aTb" matches a kept
        // "a b". Even then, the download is skipped only while the file is still there.
        if (stamp.replace("T", " ").equals(current) && file.exists()) {
            return;
        }
        try {
            byte[] image = AvatarUploader.download(account.getLogin());
            if (image != null) {
                new File(AVATAR_DIR).mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(image);
                } finally {
                    out.close();
                }
                // The stamp is recorded only after the bytes are written. A failed download or
                // write leaves the old stamp, so the next call tries again.
                account.setAvatarTimestamp(stamp.replace("T", " "));
            }
        } catch (Exception e) {
            AppLog.error("AvatarStore: cannot store the avatar", e);
        }
    }

    /**
     * Sends the profile. Returns the service's status: 200 saved, 409 email used, 410 email
     * wrong, -1 for anything else.
     */
    public int uploadProfile(UserProfile profile) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "save"));
        params.add(new BasicNameValuePair("name", profile.getName()));
        params.add(new BasicNameValuePair("email", profile.getEmail()));
        params.add(new BasicNameValuePair("share", String.valueOf(profile.isNumberShared())));
        params.add(new BasicNameValuePair("gender", profile.getGender()));
        params.add(new BasicNameValuePair("birth", profile.getBirthDate()));
        return postForStatus(params);
    }

    /**
     * Sends only the email; same statuses as uploadProfile.
     */
    public int postEmail(String email) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "save"));
        params.add(new BasicNameValuePair("email", email));
        return postForStatus(params);
    }

    /**
     * Keeps the email as the address that voicemail goes to.
     */
    public void saveEmail(String email) {
        VippieApplication.getAccountCredentials().setVoicemailEmail(email);
    }

    static int postForStatus(ArrayList params) {
        String response = new AuthenticatedFastPostHttp().post(params, PROFILE_URL);
        try {
            // Trimming lets " 200\n" count as 200. A non-numeric or null body ends in the catch as
            // -1.
            return Integer.parseInt(response.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static File ownAvatarFile() {
        AccountCredentials account = VippieApplication.getAccountCredentials();
        if (account == null) {
            return null;
        }
        // The login is prefixed directly, so login "u1" gives the file "u1av.jpg" in the avatar
        // directory.
        return new File(AVATAR_DIR + account.getLogin() + "av.jpg");
    }
}
