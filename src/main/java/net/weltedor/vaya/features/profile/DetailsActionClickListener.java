/*
 * On click, first calls updateDetails on the details activity, then passes the same view to its
 * onEditClick, in that order.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

class DetailsActionClickListener implements OnClickListener {
    
    final DetailsActivity activity;
    
    DetailsActionClickListener(DetailsActivity activity){
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.updateDetails();
        activity.onEditClick(v);
    }
}
