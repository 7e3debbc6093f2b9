/*
 * Starts a transfer of whatever amount the activity currently holds when send is tapped; the
 * activity disables send until the reply arrives.
 */
package net.weltedor.vaya.features.transfer;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    final TransferActivity activity;

    SendClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startTransfer(activity.amount);
    }
}
