/*
 * Sends the session id and the code, as fields s and c, to the confirm endpoint. The answer, null
 * when there is none, goes to the fragment on the main looper through the controller's handler.
 */
package net.weltedor.vaya.registration.callbacks;

import net.weltedor.vaya.registration.AccountSetup;

import org.json.JSONObject;

/** Runs on a worker thread: sends the code the user heard and posts the answer back. */
class ConfirmTask implements Runnable {

	final RegistrationFragment fragment;
	final String sessionId;
	final String code;

	ConfirmTask(RegistrationFragment fragment, String sessionId, String code) {
		this.fragment = fragment;
		this.sessionId = sessionId;
		this.code = code;
	}

	@Override
	public void run() {
		JSONObject answer = AccountSetup.postForJson(AccountSetup.CONFIRM_URL, "s", sessionId, "c", code);
		fragment.controller.handler.post(new ConfirmedRunnable(fragment, answer));
	}
}
