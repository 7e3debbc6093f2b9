/*
 * Shows a message in a confirm dialog and, as that dialog's listener, only closes it; show builds
 * a new listener each time, and the listener keeps no state.
 */
package net.weltedor.vaya.registration.forms;

import android.app.Activity;

import net.weltedor.vaya.registration.RegistrationDialogs;
import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

/** Shows a form's message in a confirm dialog that OK closes. */
class FormMessages implements DialogListener {

	static void show(Activity activity, String message) {
		RegistrationDialogs.createConfirmDialog(activity, message, new FormMessages()).show();
	}

	@Override
	public void onDialogAction(RegistrationDialog dialog, Object... args) {
		dialog.dismiss();
	}
}
