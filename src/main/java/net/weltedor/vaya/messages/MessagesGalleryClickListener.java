/*
 * On tap, logs the choice, calls pickImage and then dismissAttachmentPopup, which
 * MessagesActivityAttachmentsCalling turns into a no-op.
 */
package net.weltedor.vaya.messages;

import android.view.View;

import com.jalvatra.util.AppLog;

class MessagesGalleryClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    MessagesGalleryClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug("Attachment: gallery");
        activity.pickImage();
        activity.dismissAttachmentPopup();
    }
}
