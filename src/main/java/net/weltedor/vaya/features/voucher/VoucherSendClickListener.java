/*
 * Sends the current text of the code field to sendVoucher when the send container is tapped.
 */
package net.weltedor.vaya.features.voucher;

import android.view.View;

class VoucherSendClickListener implements View.OnClickListener {

    final VoucherActivity activity;

    VoucherSendClickListener(VoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendVoucher(activity.codeInput.getText().toString());
    }
}
