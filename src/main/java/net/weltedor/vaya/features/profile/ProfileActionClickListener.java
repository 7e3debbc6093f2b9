/*
 * Each click calls the profile activity's openDidNumbers. The clicked view is not used.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

class ProfileActionClickListener implements OnClickListener {

    final MyProfileActivity activity;
    
    ProfileActionClickListener(MyProfileActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.openDidNumbers();
    }
}
