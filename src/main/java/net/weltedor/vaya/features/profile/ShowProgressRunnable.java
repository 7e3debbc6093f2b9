/*
 * Opens a new untitled please_wait dialog and keeps it in the activity's progressDialog field,
 * where HideProgressRunnable finds it to dismiss.
 */
package net.weltedor.vaya.features.profile;

import android.app.ProgressDialog;

import net.weltedor.vaya.R;

/**
 * Shows the "please wait" dialog of the DID number screen.
 */
class ShowProgressRunnable implements Runnable {
    final UserDidNumberActivity activity;

    ShowProgressRunnable(UserDidNumberActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.progressDialog = ProgressDialog.show(activity.context, "", activity.getString(R.string.please_wait));
    }
}
