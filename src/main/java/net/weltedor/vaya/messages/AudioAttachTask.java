/*
 * Upload task for audio attachments: type 1, sent as "audio/3gpp".
 */
package net.weltedor.vaya.messages;

class AudioAttachTask extends UploadAttachmentTask {

    AudioAttachTask(MessagesActivity activity) {
        super(activity, 1, "audio/3gpp");
    }
}
