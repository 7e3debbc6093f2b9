/*
 * Click listener that launches VoucherActivity from the recharge activity, using the context from
 * getActivityContext for the explicit intent.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Intent;
import android.view.View;

import net.weltedor.vaya.features.voucher.VoucherActivity;

class OpenVoucherListener implements View.OnClickListener {
    final RechargeActivity activity;

    OpenVoucherListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent activityVoucher = new Intent(activity.getActivityContext(), VoucherActivity.class);
        activity.startActivity(activityVoucher);
    }
}
