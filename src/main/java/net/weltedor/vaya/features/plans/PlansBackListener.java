/*
 * Closes the plans list by finishing the PlansActivity it was given when the back button is
 * tapped.
 */
package net.weltedor.vaya.features.plans;

import android.view.View;

class PlansBackListener implements View.OnClickListener {

    private final PlansActivity activity;

    PlansBackListener(PlansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
