/*
 * Builds the clear-conversation dialog from a layout; Cancel dismisses it through
 * DialogCancelListener.
 */
package net.weltedor.vaya.messages;

import android.app.Dialog;
import android.view.View;

import net.weltedor.vaya.R;

/**
 * Asks whether to clear the conversation. The OK button runs the action listener; Cancel closes
 * the dialog.
 */
class AttachmentDialog extends Dialog {

    final MessagesActivity activity;

    AttachmentDialog(MessagesActivity activity) {
        super(activity);
        this.activity = activity;
        setTitle(R.string.messages_clear_title);
        setContentView(R.layout.messages_clear_dialog);
        findViewById(R.id.messages_clear_cancel).setOnClickListener(new DialogCancelListener(this));
    }

    /**
     * Until this is called the OK button has no listener; the listener given here has to dismiss
     * the dialog itself if that is wanted.
     */
    void setActionListener(View.OnClickListener listener) {
        findViewById(R.id.messages_clear_ok).setOnClickListener(listener);
    }
}
