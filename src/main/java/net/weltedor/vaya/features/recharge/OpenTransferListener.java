/*
 * Click listener that starts TransferActivity, building its explicit intent from
 * getActivityContext and launching it through the recharge activity's startActivity.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Intent;
import android.view.View;

import net.weltedor.vaya.features.transfer.TransferActivity;

class OpenTransferListener implements View.OnClickListener {
    final RechargeActivity activity;

    OpenTransferListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent activityTransfer = new Intent(activity.getActivityContext(), TransferActivity.class);
        activity.startActivity(activityTransfer);
    }
}
