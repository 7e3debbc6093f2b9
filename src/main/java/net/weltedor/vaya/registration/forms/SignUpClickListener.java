/*
 * Dispatches clicks on the sign-up form: the button submits, the switch asks the host activity, as
 * a ModeSwitcher, to change mode, and any other view id goes to showHint.
 */
package net.weltedor.vaya.registration.forms;

import android.view.View;

import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.fragment.ModeSwitcher;

class SignUpClickListener implements View.OnClickListener {

	final EmailSignUpFragment fragment;

	SignUpClickListener(EmailSignUpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_signup_btn:
			fragment.signUp();
			break;
		case R.id.registration_signup_switch:
			((ModeSwitcher) fragment.getActivity()).switchMode();
			break;
		default:
			fragment.showHint(v.getId());
			break;
		}
	}
}
