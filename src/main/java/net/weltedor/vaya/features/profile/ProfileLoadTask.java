/*
 * Runs the blocking profile load and avatar sync in the background. Then, on the UI thread, it
 * stores the profile in the activity and shows its email and number.
 */
package net.weltedor.vaya.features.profile;

import android.os.AsyncTask;

import net.weltedor.vaya.util.StringUtils;

/**
 * Loads the profile and the own avatar in the background, then fills the screen and closes the
 * progress dialog.
 */
class ProfileLoadTask extends AsyncTask<Void, Void, UserProfile> {
    final MyProfileActivity activity;

    ProfileLoadTask(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected UserProfile doInBackground(Void... params) {
        UserProfile profile = activity.profileLoader.load();
        if (profile != null) {
            // The avatar is synced before returning, so it is on disk when onDataLoaded refreshes
            // it.
            new AvatarStore().storeAvatar(profile.getAvatar());
        }
        return profile;
    }

    @Override
    protected void onPostExecute(UserProfile profile) {
        if (profile != null) {
            activity.userProfile = profile;
            activity.emailView.setText(profile.getEmail());
            // An empty number leaves the phone number shown before untouched.
            if (!StringUtils.isEmpty(profile.getNumber())) {
                activity.setPhoneNumber(profile.getNumber());
            }
            activity.profileLoader.view.onDataLoaded();
        }
        // The progress closes even when loading failed. After cancel, AsyncTask does not run this
        // method.
        activity.profileLoader.view.hideProgress();
    }
}
