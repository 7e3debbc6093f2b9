/*
 * Reports typing after every edit of the watched field, so setTyping gets the same value many
 * times in a row and has to accept repeats.
 */
package net.weltedor.vaya.messages;

import android.text.Editable;
import android.text.TextWatcher;

class MessagesTextWatcher implements TextWatcher {

    final MessagesActivity activity;

    MessagesTextWatcher(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing while the field holds text, not typing once it is empty.
        activity.setTyping(s.length() > 0);
    }
}
