/*
 * Handles OK on the activation-by-email note: it closes the note, then completes the account setup
 * with the server from the sign-up answer.
 */
package net.weltedor.vaya.registration.forms;

import net.weltedor.vaya.registration.AccountSetup;
import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

class ActivationNoteListener implements DialogListener {

	final EmailSignUpFragment fragment;
	final String sipServer;

	ActivationNoteListener(EmailSignUpFragment fragment, String sipServer) {
		this.fragment = fragment;
		this.sipServer = sipServer;
	}

	@Override
	public void onDialogAction(RegistrationDialog dialog, Object... args) {
		dialog.dismiss();
		// Skipped when the fragment is detached, since setup needs an activity.
		if (fragment.getActivity() != null) {
			AccountSetup.complete(fragment.getActivity(), fragment.login, fragment.password, sipServer);
		}
	}
}
