/*
 * Dismiss listener for the profile screen's progress dialog. Its onDismiss is empty, so closing
 * the dialog only removes it and leaves any running load alone.
 */
package net.weltedor.vaya.features.profile;

import android.content.DialogInterface;

/**
 * Dismissing the progress dialog needs no further work.
 */
class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final MyProfileActivity activity;

    ProgressDismissListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
