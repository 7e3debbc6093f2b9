/*
 * Posts login, password and e-mail as "l", "p" and "e" to the sign-up URL, then hands the answer
 * to the fragment's handler; AccountResultRunnable sees an EmailSignUpFragment there and shows the
 * activation note.
 */
package net.weltedor.vaya.registration.forms;

import net.weltedor.vaya.registration.AccountSetup;

import org.json.JSONObject;

/** Runs on a worker thread: sends the sign-up and posts the answer to the form. */
class SignUpTask implements Runnable {

	final EmailSignUpFragment fragment;
	final String login;
	final String email;
	final String password;

	SignUpTask(EmailSignUpFragment fragment, String login, String email, String password) {
		this.fragment = fragment;
		this.login = login;
		this.email = email;
		this.password = password;
	}

	@Override
	public void run() {
		JSONObject answer = AccountSetup.postForJson(AccountSetup.SIGNUP_URL, "l", login, "p", password, "e", email);
		fragment.handler.post(new AccountResultRunnable(fragment, answer, login, password));
	}
}
