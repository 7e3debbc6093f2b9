/*
 * Runs the blocking upload in doInBackground; back on the UI thread it either reports a failed
 * send, or builds the outgoing message and hands its id and header, with the attachment id, to the
 * activity. Subclasses only pick the type and mime passed through the protected constructor.
 */
package net.weltedor.vaya.messages;

import android.os.AsyncTask;

import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.attachment.AttachmentNames;

/**
 * Uploads the file of params {path, login} through the attachment manager, then stores an outgoing
 * message and sends the attachment's id. This class sends images (type 3); the audio and video
 * tasks change the type and mime.
 */
class UploadAttachmentTask extends AsyncTask {

    final MessagesActivity activity;
    private final int type;
    private final String mime;
    private String login;

    UploadAttachmentTask(MessagesActivity activity) {
        this(activity, 3, "image/jpeg");
    }

    protected UploadAttachmentTask(MessagesActivity activity, int type, String mime) {
        this.activity = activity;
        this.type = type;
        this.mime = mime;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast needs the argument array itself to be a String[], for example execute(new
        // String[] {path, login}).
        String[] args = (String[]) params;
        login = args[1];
        return VippieApplication.getAttachmentManager().upload(login, args[0], mime);
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null id means the upload returned nothing. A non-null id must be a decimal number,
        // since the payload parses it with Long.parseLong.
        String id = (String) result;
        if (id == null) {
            AppLog.warn("UploadAttachmentTask: upload failed");
            activity.showSendError("999");
            return;
        }
        ChatMessage message = MessageFactory.createOutgoing(activity.address,
                AttachmentNames.buildPayload(Long.parseLong(id), type, mime), login, activity.messagesType,
                false, ChatMessage.currentTime());
        activity.sendAttachment(id, message.getMessageId(), type, mime, message.getHeader());
    }
}
