/*
 * Works as a Handler on the thread that creates it. A single message type carries the wanted
 * visibility in arg1 and calls back into ActiveCallContent when the message comes due.
 */
package net.weltedor.vaya.dialer;

import android.os.Handler;
import android.os.Message;

/**
 * Shows or hides the in-call controls after a delay. A later schedule or cancel replaces the
 * pending one.
 */
class HideTimer extends Handler {

    private static final int SET_VISIBLE = 1;

    final ActiveCallContent owner;

    HideTimer(ActiveCallContent owner) {
        this.owner = owner;
    }

    void cancel() {
        removeMessages(SET_VISIBLE);
    }

    void schedule(boolean visible, long delayMs) {
        cancel();
        // arg1 holds the flag as 1 or 0. For example, schedule(false, 3000) hides the controls
        // three seconds later, unless they are cancelled or scheduled again first.
        sendMessageDelayed(obtainMessage(SET_VISIBLE, visible ? 1 : 0, 0), delayMs);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SET_VISIBLE) {
            owner.setViewsVisible(msg.arg1 == 1);
        }
    }
}
