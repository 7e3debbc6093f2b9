/*
 * Reuses the whole phone page of RegistrationFragment and only adds the mode-switch link.
 */
package net.weltedor.vaya.registration.callbacks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The phone sign-up page of the registration screen, with the link to the e-mail sign-up.
 */
public class PhoneSignUpFragment extends RegistrationFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// switchLink is only set by super.onCreateView, so this must follow that call.
		switchLink.setVisibility(View.VISIBLE);
		switchLink.setOnClickListener(new PhoneClickListener(this));
		return view;
	}
}
