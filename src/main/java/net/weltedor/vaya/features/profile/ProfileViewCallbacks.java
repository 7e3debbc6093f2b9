/*
 * Implements ProfileView by wrapping each callback in a small runnable and passing it to
 * runOnUiThread, so the work runs on the UI thread whichever thread calls in. Each runnable keeps
 * this object and reaches the activity through its activity field. setRefreshing also copies its
 * flag into the runnable. showProgress uses DismissProgressRunnable, which shows the progress
 * dialog.
 */
package net.weltedor.vaya.features.profile;

class ProfileViewCallbacks implements ProfileView {

    final MyProfileActivity activity;
    
    ProfileViewCallbacks(MyProfileActivity activity){
        this.activity = activity;
    }
    
    public void showProgress() {
        activity.runOnUiThread(new DismissProgressRunnable(this));
    }

    public void hideProgress() {
        activity.runOnUiThread(new HideProgressRunnable(this));
    }

    public void onLoadFailed() {
        activity.runOnUiThread(new LoadFailedRunnable(this));
    }
    
    public void setRefreshing(boolean isRefreshing) {
        activity.runOnUiThread(new SetRefreshingRunnable(this, isRefreshing));
    }

    public void onSaveSucceeded() {
        activity.runOnUiThread(new SaveSucceededRunnable(this));
    }
    
    public void onSaveFailed() {
        activity.runOnUiThread(new SaveFailedRunnable(this));
    }

    public void onDataLoaded() {
        activity.runOnUiThread(new DataLoadedRunnable(this));
    }

    public void onUpdateComplete() {
        activity.runOnUiThread(new UpdateCompleteRunnable(this));
        
    }
    
    public void onBackPressed(){
        activity.runOnUiThread(new BackPressedRunnable(this));
    }

}
