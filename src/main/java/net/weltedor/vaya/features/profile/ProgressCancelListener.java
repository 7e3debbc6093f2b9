/*
 * Cancelling the progress dialog cancels the load task with interruption. AsyncTask then skips
 * onPostExecute, so the screen is not filled.
 */
package net.weltedor.vaya.features.profile;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog stops the profile load.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final MyProfileActivity activity;

    ProgressCancelListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
    }
}
