/*
 * Dismisses whichever progress dialog its constructor chose: the profile screen's when built with
 * callbacks, otherwise the DID number screen's.
 */
package net.weltedor.vaya.features.profile;

import android.app.ProgressDialog;

/**
 * Closes the progress dialog of the profile screen or of the DID number screen.
 */
class HideProgressRunnable implements Runnable {
    final ProfileViewCallbacks listener;
    final UserDidNumberActivity didActivity;

    HideProgressRunnable(ProfileViewCallbacks listener) {
        this.listener = listener;
        this.didActivity = null;
    }

    HideProgressRunnable(UserDidNumberActivity didActivity) {
        this.listener = null;
        this.didActivity = didActivity;
    }

    public void run() {
        ProgressDialog dialog = listener != null ? listener.activity.progressDialog : didActivity.progressDialog;
        // A missing or already closed dialog is left alone, so running this twice, or before any
        // dialog was shown, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
