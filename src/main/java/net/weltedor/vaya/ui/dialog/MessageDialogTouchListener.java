/*
 * Click handler that checks the dialog's flag at tap time, so changes made after creation take
 * effect.
 */
package net.weltedor.vaya.ui.dialog;

import android.view.View;

/**
 * Closes a MessageDialog when its text is touched, if the dialog allows it.
 */
class MessageDialogTouchListener implements View.OnClickListener {

    final MessageDialog dialog;

    MessageDialogTouchListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When the flag is false, taps do nothing.
        if (dialog.dismissOnTouch) {
            dialog.dismiss();
        }
    }
}
