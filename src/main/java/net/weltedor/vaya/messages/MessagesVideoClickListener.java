/*
 * On tap, logs the choice, calls captureVideo and then dismissAttachmentPopup, so the popup closes
 * after the capture request is made.
 */
package net.weltedor.vaya.messages;

import android.view.View;

import com.jalvatra.util.AppLog;

class MessagesVideoClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    MessagesVideoClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug("Attachment: video");
        activity.captureVideo();
        activity.dismissAttachmentPopup();
    }
}
