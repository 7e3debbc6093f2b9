package net.weltedor.vaya.registration.fragment;

/**
 * allows to switch between phone number and email mode during registration
 */
public interface ModeSwitcher {
	
	/**
	 * RegistrationActivity swaps the sign-up page between the phone and email fragments.
	 */
	void switchMode();
}
