/*
 * Handles the Cancel button of the purchase confirm dialog; its empty onClick leaves the dialog to
 * close with no further action.
 */
package net.weltedor.vaya.features.plans;

import android.content.DialogInterface;

class PlanInfoCancelListener implements DialogInterface.OnClickListener {

    private final PlanInfoBuyListener parent;

    PlanInfoCancelListener(PlanInfoBuyListener parent) {
        this.parent = parent;
    }

    // do nothing
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
