/*
 * Maps the keyboard's send and done actions to a click on sendButton, so they run the same code as
 * tapping it, and consumes them; any other action returns false for default handling.
 */
package net.weltedor.vaya.messages;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MessagesSendEditorListener implements TextView.OnEditorActionListener {

    final MessagesActivity activity;

    MessagesSendEditorListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                (actionId == EditorInfo.IME_ACTION_DONE)) {

            activity.sendButton.performClick();
            return true;
        }
        return false;
    }
}
