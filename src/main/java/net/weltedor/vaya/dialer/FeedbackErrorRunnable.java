/*
 * Shows a long toast with the feedback-sent-error text. It touches the UI, so it has to be run on
 * the main thread, not on the thread that sends the feedback.
 */
package net.weltedor.vaya.dialer;

import android.widget.Toast;

import net.weltedor.vaya.R;

class FeedbackErrorRunnable implements Runnable {

    final FeedbackActivity activity;

    FeedbackErrorRunnable(final FeedbackActivity self) {
        this.activity = self;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.feedback_sent_error), Toast.LENGTH_LONG)
                .show();
    }
}
