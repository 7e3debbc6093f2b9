/*
 * Whatever action the callback dialog reports, the dialog is dismissed and the fragment starts the
 * callback request; the arguments are not read.
 */
package net.weltedor.vaya.registration.callbacks;

import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

class CallbackAskListener implements DialogListener {

	final RegistrationFragment fragment;

	CallbackAskListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDialogAction(RegistrationDialog dialog, Object... args) {
		dialog.dismiss();
		fragment.startCallback();
	}
}
