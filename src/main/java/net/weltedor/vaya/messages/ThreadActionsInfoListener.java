/*
 * Closes the thread actions popup, then opens the info screen for the conversation's contact.
 */
package net.weltedor.vaya.messages;

import android.view.View;

class ThreadActionsInfoListener implements View.OnClickListener {

    final MessagesActivity activity;

    ThreadActionsInfoListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissThreadActions();
        activity.openContactInfo(activity.contact);
    }
}
