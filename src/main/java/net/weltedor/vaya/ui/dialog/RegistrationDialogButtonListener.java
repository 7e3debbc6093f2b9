/*
 * Shared click handler for both buttons; the ok flag picks which listener runs.
 */
package net.weltedor.vaya.ui.dialog;

import android.view.View;

/**
 * OK or Cancel of a RegistrationDialog: tells the button's listener, if any, then closes the
 * dialog.
 */
class RegistrationDialogButtonListener implements View.OnClickListener {

    final RegistrationDialog dialog;
    final boolean ok;

    RegistrationDialogButtonListener(RegistrationDialog dialog, boolean ok) {
        this.dialog = dialog;
        this.ok = ok;
    }

    @Override
    public void onClick(View v) {
        DialogListener listener = ok ? dialog.okListener : dialog.cancelListener;
        if (listener != null) {
            // Called before dismiss, so the listener can still read the dialog's views, and args
            // arrives empty. If the listener throws, dismiss is not reached.
            listener.onDialogAction(dialog);
        }
        dialog.dismiss();
    }
}
