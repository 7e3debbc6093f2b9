/*
 * Routes the delete key's gestures into the dialpad: a click removes one character, and a long
 * press clears the input and then raises the secondary action.
 */
package net.weltedor.vaya.dialer.widget;

import android.view.View;

/**
 * A click deletes the last character; a long press clears the number.
 */
class DialpadDeleteListener implements View.OnClickListener, View.OnLongClickListener {

    final Dialpad dialpad;

    DialpadDeleteListener(Dialpad dialpad) {
        this.dialpad = dialpad;
    }

    @Override
    public void onClick(View v) {
        dialpad.deleteLast();
    }

    @Override
    public boolean onLongClick(View v) {
        dialpad.resetInput();
        if (dialpad.listener != null) {
            dialpad.listener.onSecondaryAction();
        }
        // Returning true consumes the long press, so the click handler does not also delete a
        // character when the finger lifts.
        return true;
    }
}
