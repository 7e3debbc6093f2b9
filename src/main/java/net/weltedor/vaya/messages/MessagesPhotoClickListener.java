/*
 * On tap, logs the choice, calls captureImage and then dismissAttachmentPopup, so the popup closes
 * after the capture request is made.
 */
package net.weltedor.vaya.messages;

import android.view.View;

import com.jalvatra.util.AppLog;

class MessagesPhotoClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    MessagesPhotoClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug("Attachment: foto");
        activity.captureImage();
        activity.dismissAttachmentPopup();
    }
}
