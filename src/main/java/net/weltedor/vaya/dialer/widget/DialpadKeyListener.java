/*
 * Feeds clicks on one dialpad key to the dialpad; the key's index is fixed when the listener is
 * built.
 */
package net.weltedor.vaya.dialer.widget;

import android.view.View;

class DialpadKeyListener implements View.OnClickListener {

    final Dialpad dialpad;
    final int index;

    DialpadKeyListener(Dialpad dialpad, int index) {
        this.dialpad = dialpad;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        dialpad.pressKey(index);
    }
}
