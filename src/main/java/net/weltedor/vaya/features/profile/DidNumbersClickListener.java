package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the DID numbers screen.
 */
class DidNumbersClickListener implements OnClickListener {

    final MyProfileActivity activity;
    
    DidNumbersClickListener(MyProfileActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.openDidNumbers();
    }
}
