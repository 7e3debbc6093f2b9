/*
 * Shows a long toast saying the feedback was not accepted. Like any toast code, it has to be run
 * on the main thread, not on the thread that sends the feedback.
 */
package net.weltedor.vaya.dialer;

import android.widget.Toast;

import net.weltedor.vaya.R;

class FeedbackFailureRunnable implements Runnable {

    final FeedbackActivity activity;

    FeedbackFailureRunnable(final FeedbackActivity self) {
        this.activity = self;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.feedback_sent_failed), Toast.LENGTH_LONG)
                .show();
    }
}
