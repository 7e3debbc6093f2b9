/*
 * Closes the voucher screen when the success dialog's button is pressed, dismissing the dialog
 * before the activity is finished.
 */
package net.weltedor.vaya.features.voucher;

import android.content.DialogInterface;

class VoucherDialogClickListener implements DialogInterface.OnClickListener {

    final VoucherActivity activity;

    VoucherDialogClickListener(VoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.closeScreen();
    }
}
