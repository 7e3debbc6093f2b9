/*
 * Click listener that takes the number currently typed on the dialer and passes it to the
 * activity's add-to-contacts action.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Adds the currently entered number to the contacts.
 */
class DialNumberListener implements OnClickListener {
    final DialerActivity activity;

    DialNumberListener(final DialerActivity self) {
        this.activity = self;
    }

    @Override
    public void onClick(final View v) {
        activity.addNumberToContacts(activity.getDialedNumber());
    }
}
