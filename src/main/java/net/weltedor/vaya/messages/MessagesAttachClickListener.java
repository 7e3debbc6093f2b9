/*
 * On tap, calls openMap and then dismissAttachmentPopup, which MessagesActivityAttachmentsCalling
 * overrides to do nothing.
 */
package net.weltedor.vaya.messages;

import android.view.View;

class MessagesAttachClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    MessagesAttachClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openMap();
        activity.dismissAttachmentPopup();
    }
}
