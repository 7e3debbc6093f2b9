/*
 * Click listener that only opens the recharge screen through the dialer activity it holds.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the recharge screen.
 */
class DialpadButtonListener implements OnClickListener {
    final DialerActivity activity;

    DialpadButtonListener(final DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.openRecharge();
    }
}
