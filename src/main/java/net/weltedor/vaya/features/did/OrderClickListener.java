/*
 * Click handler for the order control that only asks the activity to show its order dialog.
 */
package net.weltedor.vaya.features.did;

import android.view.View;

/**
 * Opens the order dialog.
 */
class OrderClickListener implements View.OnClickListener {
    final DidActivity activity;

    OrderClickListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showOrderDialog();
    }
}
