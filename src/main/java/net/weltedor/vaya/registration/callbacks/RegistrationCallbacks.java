/*
 * Lets the host receive the verified number instead of an account sign-up.
 */
package net.weltedor.vaya.registration.callbacks;

/**
 * A host of RegistrationFragment that takes the verified phone number itself.
 */
public interface RegistrationCallbacks {
	void onPhoneNumber(String number);
}
