/*
 * Finishes the attachment-picking activity when its popup is dismissed, however the popup closes,
 * so the screen never stays open without it.
 */
package net.weltedor.vaya.messages;

import android.widget.PopupWindow;

/**
 * This screen exists only to pick an attachment, so closing the popup closes it.
 */
class AttachmentsDismissListener implements PopupWindow.OnDismissListener {

    final MessagesActivityAttachmentsCalling activity;

    AttachmentsDismissListener(MessagesActivityAttachmentsCalling activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.finish();
    }
}
