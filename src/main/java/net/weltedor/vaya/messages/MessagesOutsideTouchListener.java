/*
 * Dismisses the attachment popup when a touch lands outside the watched window, reported as
 * ACTION_OUTSIDE; returning false leaves every event unconsumed.
 */
package net.weltedor.vaya.messages;

import android.view.MotionEvent;
import android.view.View;

class MessagesOutsideTouchListener implements View.OnTouchListener {

    final MessagesActivity activity;

    MessagesOutsideTouchListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            activity.dismissAttachmentPopup();
        }
        return false;
    }
}
