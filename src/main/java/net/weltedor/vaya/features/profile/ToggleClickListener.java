package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * One listener class serves both showing and hiding the status editor; the direction is fixed when
 * it is constructed.
 */
class ToggleClickListener implements OnClickListener {

    final MyProfileActivity activity;
    final boolean visible;
    
    ToggleClickListener(MyProfileActivity activity, boolean visible){
        this.activity = activity;
        this.visible = visible;
    }
    
    public void onClick(View v) {
        activity.showStatusEditor(visible);
    }

}
