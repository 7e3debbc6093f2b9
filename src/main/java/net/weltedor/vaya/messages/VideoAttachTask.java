/*
 * Uploads video attachments: type 2 with mime video/mp4, otherwise the same as images.
 */
package net.weltedor.vaya.messages;

class VideoAttachTask extends UploadAttachmentTask {

    VideoAttachTask(MessagesActivity activity) {
        super(activity, 2, "video/mp4");
    }
}
