package net.weltedor.vaya.dialer;

/**
 * Separates a background feedback submission from the UI.
 */
class FeedbackSendThread extends Thread {

    final String text;
    final FeedbackActivity activity;

    FeedbackSendThread(final FeedbackActivity activity, final String feedbackText) {
        this.activity = activity;
        this.text = feedbackText;
    }

    @Override
    public void run() {
        final boolean ok = activity.registerEmail(text);
        if (!ok) {
            activity.showFailure();
        }

        // Feedback is submitted whatever the email registration returned.
        activity.submitFeedback();
    }
}
