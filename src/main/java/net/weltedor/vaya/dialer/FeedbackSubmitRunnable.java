package net.weltedor.vaya.dialer;

/**
 * Submits the typed feedback on the UI thread.
 */
class FeedbackSubmitRunnable implements Runnable {

    final FeedbackActivity activity;

    FeedbackSubmitRunnable(final FeedbackActivity self) {
        this.activity = self;
    }

    @Override
    public void run() {
        activity.submitFeedback();
    }
}
