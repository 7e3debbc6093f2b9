/*
 * Closes the thread actions popup, then calls the conversation's SIP address.
 */
package net.weltedor.vaya.messages;

import android.view.View;

class ThreadActionsCallListener implements View.OnClickListener {

    final MessagesActivity activity;

    ThreadActionsCallListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissThreadActions();
        activity.callAddress(activity.sipAddress);
    }
}
