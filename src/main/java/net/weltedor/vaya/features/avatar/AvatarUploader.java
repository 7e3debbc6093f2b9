/*
 * Keeps avatars in step with the server over one endpoint, choosing the action with the "a"
 * parameter: "upload" sends the own picture, "get" fetches one login's picture and "list" returns
 * every login's stamp. syncAvatars compares each listed stamp with the one remembered in stamps.
 * It downloads only changed pictures to AVATAR_DIR + login + "av.jpg" and then tells the
 * listeners. The public check and refresh calls run it on a new thread. The stamps live only in
 * memory, so after a restart every listed avatar counts as changed once.
 */
package net.weltedor.vaya.features.avatar;

import android.util.Base64;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.account.AccountStateListener;
import net.weltedor.vaya.webservice.AuthenticatedFastPostHttp;

/**
 * Uploads the own avatar and keeps the avatars of other accounts in the avatar folder, one file
 * per login, with the stamp (last avatar change) of each. Listeners hear about refreshes and
 * downloads.
 */
public class AvatarUploader {
    static final String AVATAR_URL = "https://api.example/avatar.ashx";
    static final String AVATAR_DIR = "/sdcard/Vippie/avatars/";

    /**
     * Maps a login to the last stamp whose picture was written to disk. It is guarded by its own
     * monitor because sync threads write it while other callers read it.
     */
    private final Map<String, String> stamps = new HashMap<String, String>();
    /**
     * Copy-on-write, so a notification loop walks a snapshot while listeners are added or removed
     * from other threads.
     */
    final List<AccountStateListener> listeners = new CopyOnWriteArrayList<AccountStateListener>();

    /**
     * Sends the JPEG file as the own avatar. Returns the server's stamp "yyyy-MM-ddTHH:mm:ss", or
     * a short error text (three characters or fewer) when it failed.
     */
    public static String upload(String path) {
        try {
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("a", "upload"));
            // The whole file is read into memory and sent as one Base64 string without line
            // breaks.
            params.add(new BasicNameValuePair("data", Base64.encodeToString(readFile(path), Base64.NO_WRAP)));
            return new AuthenticatedFastPostHttp().post(params, AVATAR_URL);
        } catch (IOException e) {
            AppLog.error("AvatarUploader: cannot read " + path, e);
            // An unreadable file gives "", which, like the server's error texts, has three
            // characters or fewer.
            return "";
        }
    }

    /**
     * Fetches the avatar of the login; null when it has none.
     */
    public static byte[] download(String login) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "get"));
        params.add(new BasicNameValuePair("l", login));
        String response = new AuthenticatedFastPostHttp().post(params, AVATAR_URL);
        // Replies of three characters or fewer are error texts, not image data, so they and a
        // missing reply both mean no avatar.
        if (response == null || response.length() <= 3) {
            return null;
        }
        return Base64.decode(response, Base64.DEFAULT);
    }

    /**
     * The avatar file of the login, or the text "null" when none is stored.
     */
    public String getAvatarPath(String login) {
        // The name is the login followed by "av.jpg", directly in AVATAR_DIR; storeAvatarFile
        // writes to the same name.
        File file = new File(AVATAR_DIR + login + "av.jpg");
        return file.exists() ? file.getPath() : "null";
    }

    /**
     * The stamp of the login's stored avatar; "" when none is known.
     */
    public String getLastAlc(String user) {
        synchronized (stamps) {
            String stamp = stamps.get(user);
            return stamp == null ? "" : stamp;
        }
    }

    public void addListener(AccountStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the server for the avatar stamps on a new thread and downloads each avatar that
     * changed.
     */
    public void checkForNewAvatars() {
        new AvatarCheckThread(this, false).start();
    }

    /**
     * Fetches the avatar of one login on a new thread and tells the listeners when it is stored.
     */
    public void query(String login) {
        new AvatarQueryThread(this, login).start();
    }

    /**
     * Like checkForNewAvatars, and tells the listeners when the account state is complete.
     */
    public void refresh() {
        new AvatarCheckThread(this, true).start();
    }

    /**
     * Blocking: reads the stamp list, downloads changed avatars and notifies. Returns false when
     * the list could not be read.
     */
    final boolean syncAvatars() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "list"));
        String response = new AuthenticatedFastPostHttp().post(params, AVATAR_URL);
        try {
            JSONArray list = new JSONArray(response);
            AccountCredentials account = VippieApplication.getAccountCredentials();
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                String login = entry.getString("l");
                String stamp = entry.getString("t");
                // An unknown login gives "", so its first listed stamp always differs and triggers
                // a download. The stamp is stored only after the file was written, so a login
                // whose download returned nothing is tried again on the next sync.
                if (!stamp.equals(getLastAlc(login)) && storeAvatarFile(login)) {
                    synchronized (stamps) {
                        stamps.put(login, stamp);
                    }
                    if (account != null && login.equals(account.getLogin())) {
                        // The account keeps the stamp with a space in place of the "T", so
                        // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss".
                        account.setAvatarTimestamp(stamp.replace("T", " "));
                    }
                    for (AccountStateListener listener : listeners) {
                        listener.onAvatarDownloaded(login);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            AppLog.error("AvatarUploader: cannot read the avatar list", e);
            return false;
        }
    }

    static boolean storeAvatarFile(String login) throws IOException {
        byte[] image = download(login);
        if (image == null) {
            return false;
        }
        // Creates the folder and any missing parents on first use; an existing file of the login
        // is overwritten.
        new File(AVATAR_DIR).mkdirs();
        FileOutputStream out = new FileOutputStream(AVATAR_DIR + login + "av.jpg");
        try {
            out.write(image);
        } finally {
            // Closing in finally releases the file even when the write fails; the IOException
            // still reaches the caller.
            out.close();
        }
        return true;
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // A read may return fewer bytes than asked for, so this loops until the buffer is full
            // or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
