/*
 * Click handler that only makes the buy section visible; any loading is left to
 * setBuySectionVisible.
 */
package net.weltedor.vaya.features.did;

import android.view.View;

/**
 * Shows the buy form, which loads the offers.
 */
class BuyShowClickListener implements View.OnClickListener {
    final DidActivity activity;

    BuyShowClickListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setBuySectionVisible(true);
    }
}
