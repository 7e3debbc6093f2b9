/*
 * Closes the thread actions popup before the clear dialog appears, so only the dialog is left on
 * screen.
 */
package net.weltedor.vaya.messages;

import android.view.View;

class ThreadActionsClearListener implements View.OnClickListener {

    final MessagesActivity activity;

    ThreadActionsClearListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissThreadActions();
        // Clearing asks for confirmation first.
        activity.showClearThreadDialog();
    }
}
