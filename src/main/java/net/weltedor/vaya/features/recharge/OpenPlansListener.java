/*
 * Click listener that starts PlansActivity from the recharge activity, building the explicit
 * intent from the context returned by getActivityContext.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Intent;
import android.view.View;

import net.weltedor.vaya.features.plans.PlansActivity;

class OpenPlansListener implements View.OnClickListener {
    final RechargeActivity activity;

    OpenPlansListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent activityPlans = new Intent(activity.getActivityContext(), PlansActivity.class);
        activity.startActivity(activityPlans);
    }
}
