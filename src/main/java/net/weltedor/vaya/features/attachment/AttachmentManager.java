/*
 * Uploads local attachment files to the attachment server and downloads attachments into the
 * attachments folder over HTTP. An upload posts the whole file, reads the server's id from the
 * response body and keeps a local copy named id plus the mime type's extension. Downloads go
 * through fetch, which marks the id as in progress while it runs, and then store, which writes the
 * bytes and returns the local name. Failures are logged and reported as null from upload or ""
 * from the downloads, never thrown.
 */
package net.weltedor.vaya.features.attachment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvatra.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Moves attachment files to and from the attachment server. An uploaded file gets an id from the
 * server and is kept as id + name in the attachments folder; downloads are written there too.
 */
public class AttachmentManager {

    /**
     * Both endpoints, upload and download, are built by appending to this base.
     */
    static final String BASE_URL = "https://api.example/attachments/";

    /**
     * Every local file, uploaded or downloaded, is written under this folder.
     */
    static final String FOLDER = "/sdcard/Vippie/attachments/";

    /**
     * Id to progress value; an entry exists only while fetch runs for that id, and concurrent
     * downloads may update it from several threads.
     */
    private final Map<Long, Integer> progress = new ConcurrentHashMap<Long, Integer>();

    public Integer getProgress(Long id) {
        // A null id or an id with no entry reads as PROGRESS_IDLE; during a download the value is
        // 0.
        Integer value = id == null ? null : progress.get(id);
        return value == null ? AttachmentNames.PROGRESS_IDLE : value;
    }

    /**
     * Returns the id the server gave the file, or null when the upload failed.
     */
    public String upload(String login, String path, String mime) {
        try {
            // The whole file is read into memory, because the same bytes are both sent and written
            // to the local copy.
            byte[] data = readFile(new File(path));
            // The name parameter carries only the extension for the mime type, and a null login is
            // sent as empty.
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "upload?login="
                    + URLEncoder.encode(login == null ? "" : login, "UTF-8") + "&name="
                    + URLEncoder.encode(AttachmentNames.nameFor(mime), "UTF-8")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", mime);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // Any status other than 200, including other 2xx codes, counts as a refusal.
            if (connection.getResponseCode() != 200) {
                AppLog.warn("AttachmentManager: upload refused: " + connection.getResponseCode());
                return null;
            }
            // The trimmed response body is taken as the id.
            String id = new String(readAll(connection.getInputStream()), "UTF-8").trim();
            // Example: id "42" for "video/mp4" gives the local file "42.mp4". A failure here goes
            // to the catch, so upload returns null even though the server accepted the file.
            writeFile(new File(FOLDER, id + AttachmentNames.nameFor(mime)), data);
            return id;
        } catch (IOException e) {
            AppLog.error("AttachmentManager: upload failed", e);
            return null;
        }
    }

    /**
     * Fetches an image. With a width and height above 0 a scaled copy is kept as "thumb_" + id +
     * key. Returns the local file name, or "" on failure.
     */
    public String downloadImage(String dir, long id, int width, int height, String key) {
        // fetch returns null on any failure, which becomes "".
        byte[] data = fetch(dir, id, key);
        if (data == null) {
            return "";
        }
        String name = id + key;
        // Both sizes must be positive for a thumbnail; otherwise the original bytes are stored
        // unchanged.
        if (width > 0 && height > 0) {
            Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Bytes that do not decode as an image fail the thumbnail, and nothing is stored.
            if (image == null) {
                return "";
            }
            ByteArrayOutputStream thumb = new ByteArrayOutputStream();
            // Scales to exactly width by height, ignoring aspect ratio, and re-encodes as JPEG at
            // quality 90.
            Bitmap.createScaledBitmap(image, width, height, true).compress(Bitmap.CompressFormat.JPEG, 90, thumb);
            data = thumb.toByteArray();
            // Example: id 42, key ".jpg", 80 by 80 gives "thumb_42.jpg"; with width 0 it gives
            // "42.jpg".
            name = "thumb_" + name;
        }
        return store(name, data);
    }

    /**
     * Fetches an audio or video file. Returns the local file name, or "" on failure.
     */
    public String downloadAttachment(String dir, long id, String key) {
        byte[] data = fetch(dir, id, key);
        // The file is named id plus key, for example "7.mp4" for id 7 and key ".mp4".
        return data == null ? "" : store(id + key, data);
    }

    private byte[] fetch(String dir, long id, String key) {
        // Marks the id as in transfer before connecting, so getProgress reports 0 until the
        // finally removes the entry.
        progress.put(Long.valueOf(id), Integer.valueOf(0));
        try {
            // Null dir or key are sent as empty values.
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "download?dir="
                    + URLEncoder.encode(dir == null ? "" : dir, "UTF-8") + "&id=" + id + "&key="
                    + URLEncoder.encode(key == null ? "" : key, "UTF-8")).openConnection();
            if (connection.getResponseCode() != 200) {
                AppLog.warn("AttachmentManager: download refused: " + connection.getResponseCode());
                return null;
            }
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            AppLog.error("AttachmentManager: download failed", e);
            return null;
        } finally {
            // Runs on success, refusal and error alike, so the id always returns to idle.
            progress.remove(Long.valueOf(id));
        }
    }

    private String store(String name, byte[] data) {
        try {
            writeFile(new File(FOLDER, name), data);
            // Returns the bare name, not the full path; callers resolve it against FOLDER.
            return name;
        } catch (IOException e) {
            AppLog.error("AttachmentManager: cannot write " + name, e);
            return "";
        }
    }

    private static byte[] readFile(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads until end of stream, growing the output as needed.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        // Creates the folder chain on first use, so the first write succeeds on a fresh install.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
