/*
 * Handles a tap on one of the amount radio buttons: it checks only the tapped button and stores
 * that button's preset amount as text in the activity.
 */
package net.weltedor.vaya.features.transfer;

import android.view.View;

class AmountClickListener implements View.OnClickListener {

    final TransferActivity activity;
    final int index;

    AmountClickListener(TransferActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.selectRadio(v);
        activity.amount = String.valueOf(TransferActivity.amounts[index]);
    }
}
