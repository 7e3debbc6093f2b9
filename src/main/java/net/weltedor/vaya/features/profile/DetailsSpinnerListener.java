/*
 * Keeps the activity's spinnerPosition in step with the spinner. A selection stores its index and
 * calls updateDetails. Losing the selection resets the index to 0 without calling updateDetails.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class DetailsSpinnerListener implements OnItemSelectedListener {

    final DetailsActivity activity;
    
    DetailsSpinnerListener(DetailsActivity activity){
        this.activity = activity;
    }
    
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        activity.spinnerPosition = pos;
        activity.updateDetails();
    }

    public void onNothingSelected(AdapterView<?> parent) {
        activity.spinnerPosition = 0;
    }
}
