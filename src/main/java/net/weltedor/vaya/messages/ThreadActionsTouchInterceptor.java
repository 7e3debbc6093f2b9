/*
 * Closes the thread actions popup on a touch outside its window.
 */
package net.weltedor.vaya.messages;

import android.view.MotionEvent;
import android.view.View;

class ThreadActionsTouchInterceptor implements View.OnTouchListener {

    final MessagesActivity activity;

    ThreadActionsTouchInterceptor(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            activity.dismissThreadActions();
        }
        // Returns false so the touch is not consumed and still reaches its normal handling.
        return false;
    }
}
