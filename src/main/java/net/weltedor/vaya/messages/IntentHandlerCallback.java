/*
 * Links the share handler to the message screen: once the shared attachment may be sent, it starts
 * the screen's upload.
 */
package net.weltedor.vaya.messages;

import net.weltedor.vaya.util.ShareCallback;

/**
 * Given to util.IntentHandler for a shared stream that arrived while SIP was not registered. The
 * handler calls back once the attachment may be sent.
 */
public class IntentHandlerCallback implements ShareCallback {

    final MessagesActivity activity;

    IntentHandlerCallback(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachmentReady() {
        activity.uploadAttachment();
    }
}
