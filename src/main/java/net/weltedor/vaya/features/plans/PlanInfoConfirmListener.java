/*
 * Starts the plan purchase when Confirm is pressed in the buy dialog, reaching the activity
 * through the parent PlanInfoBuyListener.
 */
package net.weltedor.vaya.features.plans;

import android.content.DialogInterface;

import net.weltedor.vaya.features.plans.tasks.PlanPurchaseRequest;

class PlanInfoConfirmListener implements DialogInterface.OnClickListener {

    private final PlanInfoBuyListener parent;

    PlanInfoConfirmListener(PlanInfoBuyListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes the activity's purchaseCallback, planId and context, so PlanInfoPurchaseCallback
        // receives the result for the plan on screen.
        PlanPurchaseRequest purchase = new PlanPurchaseRequest(parent.activity.purchaseCallback,
                parent.activity.planId, parent.activity.context);
        purchase.execute();
    }
}
