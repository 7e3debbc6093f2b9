/*
 * Forwards a tap on the select-recipient button to the activity, which opens the contact picker
 * for a result.
 */
package net.weltedor.vaya.features.transfer;

import android.view.View;

class PickContactClickListener implements View.OnClickListener {

    final TransferActivity activity;

    PickContactClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openContactPicker();
    }
}
