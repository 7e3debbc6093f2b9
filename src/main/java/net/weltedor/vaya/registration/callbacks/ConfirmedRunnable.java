/*
 * Carries the confirm answer onto the UI thread, where run passes it, possibly null, to
 * onConfirmed.
 */
package net.weltedor.vaya.registration.callbacks;

import org.json.JSONObject;

class ConfirmedRunnable implements Runnable {

	final RegistrationFragment fragment;
	final JSONObject answer;

	ConfirmedRunnable(RegistrationFragment fragment, JSONObject answer) {
		this.fragment = fragment;
		this.answer = answer;
	}

	@Override
	public void run() {
		fragment.onConfirmed(answer);
	}
}
