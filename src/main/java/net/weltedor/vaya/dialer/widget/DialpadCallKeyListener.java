/*
 * Sends a click on the dialpad's call key to the dialpad's event listener, when one is set, as the
 * fixed call-key id rather than the clicked view's id.
 */
package net.weltedor.vaya.dialer.widget;

import android.view.View;

import net.weltedor.vaya.R;

class DialpadCallKeyListener implements View.OnClickListener {

    final Dialpad dialpad;

    DialpadCallKeyListener(Dialpad dialpad) {
        this.dialpad = dialpad;
    }

    @Override
    public void onClick(View v) {
        if (dialpad.listener != null) {
            dialpad.listener.onButtonClicked(R.id.dialpad_btn_dialer_call);
        }
    }
}
