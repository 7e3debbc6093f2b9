/*
 * Clears the gender by storing an empty string rather than null, then redraws the details view and
 * dismisses the gender dialog.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

class NoGenderClickListener implements OnClickListener {

    final DetailsActivity activity;
    
    NoGenderClickListener(DetailsActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.profile.setGender("");
        activity.refreshView();
        activity.genderDialog.dismiss();
    }
}
