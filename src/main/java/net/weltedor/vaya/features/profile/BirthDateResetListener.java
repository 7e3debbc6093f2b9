/*
 * Resets the birth date by saving the fixed value 1900-01-01, then redraws the birth date view and
 * closes the birth date dialog.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

class BirthDateResetListener implements OnClickListener {
    
    final DetailsActivity activity;

    BirthDateResetListener(DetailsActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v) {
        final String birthday = "1900-01-01";
        activity.saveBirthDate(birthday);
        activity.refreshBirthDate();
        activity.birthDateDialog.dismiss();
    }
}
