/*
 * On each tap, toggles the in-call dialpad through the owning ActiveCallContent and marks it as
 * user interaction.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

class DialpadClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    DialpadClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleDialpad(true);
    }
}
