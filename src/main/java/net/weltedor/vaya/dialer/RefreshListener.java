/*
 * Click listener that asks the dialer activity's dialpad to refresh itself.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Asks the dialpad to refresh.
 */
class RefreshListener implements OnClickListener {
    final DialerActivity activity;

    RefreshListener(final DialerActivity dialerActivity) {
        this.activity = dialerActivity;
    }

    @Override
    public void onClick(final View v) {
        activity.dialpad.refresh();
    }
}
