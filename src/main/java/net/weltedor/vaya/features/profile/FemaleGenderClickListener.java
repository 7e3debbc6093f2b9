/*
 * Sets the edited profile's gender to f, redraws the details view, then closes the gender dialog.
 * The male and no-gender listeners differ only in the stored value.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

class FemaleGenderClickListener implements OnClickListener {

    final DetailsActivity activity;
    
    FemaleGenderClickListener(DetailsActivity activity){
        this.activity = activity; 
    }
    
    public void onClick(View v) {
        activity.profile.setGender("f");
        activity.refreshView();
        activity.genderDialog.dismiss();
    }
}
