/*
 * Clears the screen's typing state when the watched view loses focus; gaining focus changes
 * nothing, as typing is set again by the text watcher.
 */
package net.weltedor.vaya.messages;

import android.view.View;

class MessagesFocusChangeListener implements View.OnFocusChangeListener {

    final MessagesActivity activity;

    MessagesFocusChangeListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the field ends the typing state.
        if (!hasFocus) {
            activity.setTyping(false);
        }
    }
}
