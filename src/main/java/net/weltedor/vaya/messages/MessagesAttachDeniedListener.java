/*
 * Answers a tap by showing the message_att_not_allowed string as a short toast, built with the
 * activity's activityContext.
 */
package net.weltedor.vaya.messages;

import android.view.View;
import android.widget.Toast;

import net.weltedor.vaya.R;

class MessagesAttachDeniedListener implements View.OnClickListener {

    final MessagesActivity activity;

    MessagesAttachDeniedListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity.activityContext, R.string.message_att_not_allowed, Toast.LENGTH_SHORT).show();
    }
}
