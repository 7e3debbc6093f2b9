/*
 * Carries one setRefreshing value to the profile screen's progress dialog, on whatever thread runs
 * it.
 */
package net.weltedor.vaya.features.profile;

/**
 * Shows the progress dialog while the profile is being saved and closes it afterwards.
 */
class SetRefreshingRunnable implements Runnable {
    final ProfileViewCallbacks listener;
    final boolean refreshing;

    SetRefreshingRunnable(ProfileViewCallbacks listener, boolean refreshing) {
        this.listener = listener;
        this.refreshing = refreshing;
    }

    public void run() {
        MyProfileActivity activity = listener.activity;
        if (refreshing) {
            // A new dialog is opened only when none is showing, so repeated true values do not
            // stack dialogs. False dismisses whatever dialog the field holds.
            if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
                activity.showProgressDialog();
            }
        } else if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
