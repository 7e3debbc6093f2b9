/*
 * Thread that registers an email with the feedback activity and then submits the feedback, so the
 * work runs on its own thread when started.
 */
package net.weltedor.vaya.dialer;

/**
 * Separates a background feedback submission from the UI.
 */
class FeedbackSendThread extends Thread {

    final String email;
    final FeedbackActivity activity;

    FeedbackSendThread(final FeedbackActivity activity, final String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void run() {
        final boolean ok = activity.registerEmail(email);
        // A failed registration only shows the failure; submitFeedback still runs afterwards in
        // every case.
        if (!ok) {
            activity.showFailure();
        }

        activity.submitFeedback();
    }
}
