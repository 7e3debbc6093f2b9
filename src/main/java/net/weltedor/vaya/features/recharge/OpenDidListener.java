/*
 * Click listener that opens DidActivity from the recharge activity.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Intent;
import android.view.View;

import net.weltedor.vaya.features.did.DidActivity;

class OpenDidListener implements View.OnClickListener {
    final RechargeActivity activity;

    OpenDidListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The application context only supplies the package for the explicit intent; startActivity
        // is called on the activity itself, so no new-task flag is needed.
        Intent activityDid = new Intent(activity.getApplicationContext(), DidActivity.class);
        activity.startActivity(activityDid);
    }
}
