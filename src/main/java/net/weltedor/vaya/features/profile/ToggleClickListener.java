package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the password dialog; whether it changes a stored password or sets a first one is fixed when
 * the listener is constructed.
 */
class ToggleClickListener implements OnClickListener {

    final MyProfileActivity activity;
    final boolean isChangeMode;
    
    ToggleClickListener(MyProfileActivity activity, boolean isChangeMode){
        this.activity = activity;
        this.isChangeMode = isChangeMode;
    }
    
    public void onClick(View v) {
        activity.showPasswordDialog(isChangeMode);
    }

}
