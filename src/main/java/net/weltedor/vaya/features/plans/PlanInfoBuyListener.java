/*
 * Opens a confirm/cancel dialog when the buy row is tapped; Confirm starts the purchase through
 * PlanInfoConfirmListener, which reaches the activity through the field kept here.
 */
package net.weltedor.vaya.features.plans;

import android.app.AlertDialog;
import android.view.View;

class PlanInfoBuyListener implements View.OnClickListener {

    final PlanInfoActivity activity;

    PlanInfoBuyListener(PlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the activity's context field, which onCreate assigns before setupListeners installs
        // this listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setMessage("Please confirm");

        builder.setPositiveButton("Confirm", new PlanInfoConfirmListener(this));
        builder.setNegativeButton("Cancel", new PlanInfoCancelListener(this));

        builder.show();
    }

}
