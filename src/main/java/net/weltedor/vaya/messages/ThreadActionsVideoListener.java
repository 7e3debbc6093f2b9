/*
 * Closes the thread actions popup, then dials the conversation's SIP address as a video call.
 */
package net.weltedor.vaya.messages;

import android.view.View;

class ThreadActionsVideoListener implements View.OnClickListener {

    final MessagesActivity activity;

    ThreadActionsVideoListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissThreadActions();
        // Call type 2 is a video call.
        activity.dialAddress(activity.sipAddress, 2);
    }
}
