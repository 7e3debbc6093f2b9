/*
 * Click listener that hands the button press to the recharge activity's openGoogleRecharge.
 */
package net.weltedor.vaya.features.recharge;

import android.view.View;

class RechargeButtonListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeButtonListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openGoogleRecharge();
    }
}
