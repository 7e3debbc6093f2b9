/*
 * Dialog button with no action; the dialog closes itself after the click and nothing is ordered.
 */
package net.weltedor.vaya.features.did;

import android.content.DialogInterface;

/**
 * Cancel only closes the dialog.
 */
class OrderCancelListener implements DialogInterface.OnClickListener {
    final DidActivity activity;

    OrderCancelListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
