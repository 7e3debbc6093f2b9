/*
 * Lets a touch on its view close the emoticon picker whatever the touch action, besides the
 * keyboard handling below; it returns false, so the touch still reaches the view's own handling.
 */
package net.weltedor.vaya.messages;

import android.view.MotionEvent;
import android.view.View;

class MessagesFocusTouchListener implements View.OnTouchListener {

    final MessagesActivity activity;

    MessagesFocusTouchListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        //on touch down, drop the focus from the message input and hide the keyboard
        if (activity.messageInput.hasFocus()) {
            // Only ACTION_DOWN triggers this, so move and up events leave focus alone.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.messageInput.clearFocus();

                activity.hideKeyboard();
            }
        }
        if (activity.isEmotPickerVisible()) {
            activity.setEmotPickerVisible(false);
        }
        return false;
    }
}
