/*
 * Builds and parses the attachment tag placed in message bodies and names local attachment files.
 * buildPayload turns a sender type into the row type and the mime type into the file extension;
 * the getters run the same pattern and read one group from its first match. nameFor is also used
 * by AttachmentManager to name stored files.
 */
package net.weltedor.vaya.features.attachment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The attachment markup of a message body, "~[ATT I:'id' T:'type' N:'name' M:'mime']", and the
 * local file names. The file of an attachment is id + name in the attachments folder. Senders
 * number the types 1 audio, 2 video, 3 image; rows read 0 image, 1 video, 2 audio.
 */
public class AttachmentNames {

    /** Progress of an attachment that is not being transferred. */
    public static final Integer PROGRESS_IDLE = Integer.valueOf(-1);

    /**
     * Groups: 1 digits of the id, 2 a single-digit type, 3 and 4 name and mime without
     * apostrophes.
     */
    private static final Pattern PAYLOAD =
            Pattern.compile("~\\[ATT I:'(\\d+)' T:'(\\d)' N:'([^']*)' M:'([^']*)'\\]");

    /**
     * Shared by all callers; guarded by the class lock in newFileName.
     */
    private static int counter;

    /**
     * A file name, without extension, not given out before by this process.
     */
    public static synchronized String newFileName() {
        // synchronized keeps two threads from getting the same counter value within one
        // millisecond, e.g. "att_<millis>_0" then "att_<millis>_1".
        return "att_" + System.currentTimeMillis() + "_" + (counter++);
    }

    public static String buildPayload(long id, int type, String mime) {
        // Example: sender type 1 (audio) becomes row type 2, 2 (video) stays 1, and any other
        // value becomes 0 (image).
        int rowType = type == 1 ? 2 : type == 2 ? 1 : 0;
        // Example: buildPayload(7, 1, "audio/3gpp") gives "~[ATT I:'7' T:'2' N:'.3gp'
        // M:'audio/3gpp']".
        return "~[ATT I:'" + id + "' T:'" + rowType + "' N:'" + nameFor(mime) + "' M:'" + mime + "']";
    }

    /**
     * The file name part (after the id) for a mime type.
     */
    static String nameFor(String mime) {
        if ("audio/3gpp".equals(mime)) {
            return ".3gp";
        } else if ("video/mp4".equals(mime)) {
            return ".mp4";
        }
        // Every other mime type, including null, is treated as a JPEG image.
        return ".jpg";
    }

    public static Long getAttachmentId(String body) {
        Matcher m = PAYLOAD.matcher(body);
        // Only the first tag in a body is read; a body with no tag gives null.
        return m.find() ? Long.valueOf(m.group(1)) : null;
    }

    public static String getFileName(String body) {
        Matcher m = PAYLOAD.matcher(body);
        // Returns the N field, which buildPayload fills with the extension only, e.g. ".3gp".
        return m.find() ? m.group(3) : null;
    }

    /**
     * The row type (0 image, 1 video, 2 audio) of a body, or -1 when it holds no attachment.
     */
    public static int getAttachmentType(String body) {
        Matcher m = PAYLOAD.matcher(body);
        return m.find() ? Integer.parseInt(m.group(2)) : -1;
    }
}
