/*
 * Run on the UI thread by ProfileViewCallbacks.showProgress. It shows the activity's progress
 * dialog only when the dialog exists and is not already showing.
 */
package net.weltedor.vaya.features.profile;

class DismissProgressRunnable implements Runnable {
    
    final ProfileViewCallbacks listener;
    
    DismissProgressRunnable(ProfileViewCallbacks listener){
        this.listener = listener;
    }

    public void run() {
        if (listener.activity.progressDialog != null && !listener.activity.progressDialog.isShowing()) {
            listener.activity.showProgressDialog();
        }
    }
}
