package net.weltedor.vaya.messages;

import android.view.View;

class MessagesDismissClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    MessagesDismissClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The thread is removed before the dialog is dismissed.
        activity.removeThread();
        activity.clearThreadDialog.dismiss();
    }
}
