/*
 * A click on the attached view finishes the profile activity directly, with no save or
 * confirmation step.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

class FinishActivityClickListener implements OnClickListener {

    final MyProfileActivity activity;
    
    FinishActivityClickListener(MyProfileActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.finish();
    }
}
