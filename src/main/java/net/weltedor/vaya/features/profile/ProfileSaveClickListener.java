package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The save button opens the photo dialog instead of saving directly.
 */
class ProfileSaveClickListener implements OnClickListener {

    final MyProfileActivity activity;
    
    ProfileSaveClickListener(MyProfileActivity activity){
        this.activity = activity;
    }

    public void onClick(View arg0) {
        activity.showPhotoDialog();
    }
}
