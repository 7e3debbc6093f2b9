/*
 * Posts the profile the activity held when the task was built, so later edits to userProfile are
 * not sent. The status of 200, 409, 410 or -1 is sent to the handler from the background thread.
 */
package net.weltedor.vaya.features.profile;

import android.os.AsyncTask;

/**
 * Uploads the changed profile; the status goes to the activity's handler as the message's what.
 */
class SaveEmailTask extends AsyncTask<Void, Void, Void> {
    final MyProfileActivity activity;
    final UserProfile profile;

    SaveEmailTask(MyProfileActivity activity) {
        this.activity = activity;
        this.profile = activity.userProfile;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int result = new AvatarStore().uploadProfile(profile);
        activity.handler.sendEmptyMessage(result);
        return null;
    }
}
