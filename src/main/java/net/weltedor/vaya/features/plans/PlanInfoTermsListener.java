/*
 * Opens the plan terms page by calling PlanInfoActivity.openTerms when the terms row is tapped.
 */
package net.weltedor.vaya.features.plans;

import android.view.View;

class PlanInfoTermsListener implements View.OnClickListener {

    private final PlanInfoActivity activity;

    PlanInfoTermsListener(PlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openTerms();
    }
}
