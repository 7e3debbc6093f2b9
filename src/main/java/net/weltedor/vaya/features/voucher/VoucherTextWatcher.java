/*
 * Keeps the send container enabled only while the code field holds at least four characters,
 * checked on every text change; for example 123 leaves it disabled and 1234 enables it. The before
 * and after callbacks do nothing.
 */
package net.weltedor.vaya.features.voucher;

import android.text.Editable;
import android.text.TextWatcher;

class VoucherTextWatcher implements TextWatcher {

    final VoucherActivity activity;

    VoucherTextWatcher(VoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() >= 4) {
            activity.sendContainer.setEnabled(true);
        } else {
            activity.sendContainer.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
