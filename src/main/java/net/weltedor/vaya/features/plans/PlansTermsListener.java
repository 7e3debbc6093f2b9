/*
 * Opens the plans terms page by calling PlansActivity.openTerms when the terms row is tapped.
 */
package net.weltedor.vaya.features.plans;

import android.view.View;

class PlansTermsListener implements View.OnClickListener {

    private final PlansActivity activity;

    PlansTermsListener(PlansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openTerms();
    }
}
