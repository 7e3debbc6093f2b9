/*
 * Sends the typed voucher code when the keyboard's send action fires and returns true to consume
 * it, while other actions return false for default handling. The text is sent whatever its length.
 */
package net.weltedor.vaya.features.voucher;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class VoucherEditorActionListener implements TextView.OnEditorActionListener {

    final VoucherActivity activity;

    VoucherEditorActionListener(VoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.sendVoucher(activity.codeInput.getText().toString());
            return true;
        }

        return false;
    }
}
