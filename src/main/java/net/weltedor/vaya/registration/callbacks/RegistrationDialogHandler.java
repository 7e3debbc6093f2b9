/*
 * Maps dialog ids to dialogs built by RegistrationDialogs, each with its own listener back into
 * the fragment; unknown ids show nothing.
 */
package net.weltedor.vaya.registration.callbacks;

import net.weltedor.vaya.registration.RegistrationDialogs;

/**
 * The fragment's numbered dialogs: 2 asks whether the server may call the number, 7 ("no code?")
 * takes an e-mail address after a callback.
 */
class RegistrationDialogHandler {

	final RegistrationFragment fragment;

	RegistrationDialogHandler(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	void show(int id) {
		// A detached fragment has no activity to build a dialog on, so the request is dropped.
		if (!fragment.isAdded()) {
			return;
		}
		switch (id) {
		case 2:
			RegistrationDialogs.createCallbackAskDialog(fragment.getActivity(), fragment.phone, new CallbackAskListener(fragment)).show();
			break;
		case 7:
			RegistrationDialogs.createNoCodeDialog(fragment.getActivity(), new NoCodeListener(fragment)).show();
			break;
		}
	}
}
