/*
 * Closes the plan details screen by finishing the PlanInfoActivity it was given when the back
 * button is tapped.
 */
package net.weltedor.vaya.features.plans;

import android.view.View;

class PlanInfoBackListener implements View.OnClickListener {

    private final PlanInfoActivity activity;

    PlanInfoBackListener(PlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
