/*
 * Closes the thread actions popup, then starts picking a contact for the conversation's SIP
 * address.
 */
package net.weltedor.vaya.messages;

import android.view.View;

class ThreadActionsAddListener implements View.OnClickListener {

    final MessagesActivity activity;

    ThreadActionsAddListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissThreadActions();
        activity.pickContact(activity.sipAddress);
    }
}
