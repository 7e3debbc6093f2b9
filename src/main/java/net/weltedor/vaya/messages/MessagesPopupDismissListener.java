/*
 * Popup dismiss callback whose onDismiss takes no action.
 */
package net.weltedor.vaya.messages;

import android.widget.PopupWindow;

class MessagesPopupDismissListener implements PopupWindow.OnDismissListener {

    final MessagesActivity activity;

    MessagesPopupDismissListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

    }
}
