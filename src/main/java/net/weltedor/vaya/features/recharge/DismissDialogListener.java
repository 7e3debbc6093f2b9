/*
 * Dialog button listener that closes the recharge activity whichever button was pressed, since the
 * button index is ignored.
 */
package net.weltedor.vaya.features.recharge;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final RechargeActivity activity;

    DismissDialogListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
