/*
 * Keeps the profile activity and forwards every click to its showEmailDialog. The view argument is
 * ignored.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Tapping the email opens the email dialog.
 */
class ProfileSaveClickListener implements OnClickListener {

    final MyProfileActivity activity;
    
    ProfileSaveClickListener(MyProfileActivity activity){
        this.activity = activity;
    }

    public void onClick(View arg0) {
        activity.showEmailDialog();
    }
}
