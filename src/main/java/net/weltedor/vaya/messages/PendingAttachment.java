/*
 * Immutable record of the picked file and its type; picking another file needs a new instance.
 */
package net.weltedor.vaya.messages;

/**
 * The file picked for sending. Type 1 audio, 2 video, 3 image.
 */
class PendingAttachment {

    final MessagesActivity activity;
    final String path;
    final int type;

    PendingAttachment(MessagesActivity activity, String path, int type) {
        this.activity = activity;
        this.path = path;
        this.type = type;
    }
}
