/*
 * Serves as the OK handler of PlanInfoActivity.showDialog; onClick takes no action, so pressing OK
 * only dismisses the alert.
 */
package net.weltedor.vaya.features.plans;

import android.content.DialogInterface;

/**
 * Empty alert handler.
 */
class PlanInfoDialogListener implements DialogInterface.OnClickListener {

    private final PlanInfoActivity activity;

    PlanInfoDialogListener(PlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
