/*
 * Routes clicks on the log-in form by view id: the two hint icons open their help dialogs and the
 * button runs LoginFragment.logIn, while any other view is ignored.
 */
package net.weltedor.vaya.registration.forms;

import android.view.View;

import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.RegistrationDialogs;

class LoginClickListener implements View.OnClickListener {

	final LoginFragment fragment;

	LoginClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_login_id_hint:
			RegistrationDialogs.createLoginIdHintDialog(fragment.getActivity()).show();
			break;
		case R.id.registration_login_password_hint:
			RegistrationDialogs.createLoginPasswordHintDialog(fragment.getActivity()).show();
			break;
		case R.id.registration_login_btn:
			fragment.logIn();
			break;
		}
	}
}
