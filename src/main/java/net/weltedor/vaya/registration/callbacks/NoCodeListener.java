/*
 * Closes the no-code dialog and passes a non-blank, trimmed e-mail to the fragment; an empty or
 * missing argument just closes it.
 */
package net.weltedor.vaya.registration.callbacks;

import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

/** Gets the typed e-mail address as its first argument (TextInputCallback). */
class NoCodeListener implements DialogListener {

	final RegistrationFragment fragment;

	NoCodeListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDialogAction(RegistrationDialog dialog, Object... args) {
		dialog.dismiss();
		if (args.length > 0 && String.valueOf(args[0]).trim().length() > 0) {
			fragment.sendEmail(String.valueOf(args[0]).trim());
		}
	}
}
