package net.weltedor.vaya.dialer;

import android.widget.Toast;

import net.weltedor.vaya.R;

/**
 * Runnable that shows the feedback-sent message as a long toast in the feedback activity when it
 * is run.
 */
class FeedbackToastRunnable implements Runnable {

    final FeedbackActivity activity;

    FeedbackToastRunnable(final FeedbackActivity self) {
        this.activity = self;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.feedback_sent_ok), Toast.LENGTH_LONG)
                .show();
    }
}
