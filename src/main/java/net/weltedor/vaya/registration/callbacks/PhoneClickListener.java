/*
 * One listener for all the buttons of the phone page. It dispatches on the clicked view's id to
 * the hint and help dialogs, the callback request, the code check, or a mode switch in the host.
 */
package net.weltedor.vaya.registration.callbacks;

import android.view.View;

import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.RegistrationDialogs;
import net.weltedor.vaya.registration.fragment.ModeSwitcher;

class PhoneClickListener implements View.OnClickListener {

	final RegistrationFragment fragment;

	PhoneClickListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_phone_hint:
			RegistrationDialogs.createNumberHintDialog(fragment.getActivity()).show();
			break;
		case R.id.registration_phone_call_btn:
			fragment.askForCallback();
			break;
		case R.id.registration_phone_verify_btn:
			fragment.confirmCode();
			break;
		case R.id.registration_phone_help:
			RegistrationDialogs.createRegistrationHelpDialog(fragment.getActivity(), new SupportMailListener(fragment)).show();
			break;
		case R.id.registration_phone_switch:
			((ModeSwitcher) fragment.getActivity()).switchMode();
			break;
		}
	}
}
