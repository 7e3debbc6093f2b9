/*
 * Click listener that asks the feedback activity to check the entered email and submit the
 * feedback.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Triggers the feedback to be submitted.
 */
class FeedbackClickListener implements OnClickListener {

    final FeedbackActivity activity;

    FeedbackClickListener(final FeedbackActivity self) {
        this.activity = self;
    }

    @Override
    public void onClick(final View v) {
        activity.checkEmailAndSubmit();
    }

}
