/*
 * Finishes the messages activity when its view is tapped, with no other check.
 */
package net.weltedor.vaya.messages;

import android.view.View;

class MessagesCloseClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    MessagesCloseClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
