/*
 * Turns a view click into a DialogListener callback that receives the dialog given at
 * construction, letting a tap inside dialog content act like a dialog action.
 */
package net.weltedor.vaya.registration;

import android.view.View;

import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

final class DialogClickListener implements View.OnClickListener {
	final DialogListener callback;
	final RegistrationDialog dialog;
	
	DialogClickListener(DialogListener callback, RegistrationDialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		callback.onDialogAction(dialog);
	}
}
