/*
 * Sends the login and password to the login URL as "l" and "p" on the worker thread, then posts
 * the JSON answer with the credentials to the fragment's handler, where AccountResultRunnable also
 * copes with a null answer.
 */
package net.weltedor.vaya.registration.forms;

import net.weltedor.vaya.registration.AccountSetup;

import org.json.JSONObject;

/** Runs on a worker thread: asks the account web API and posts the answer to the form. */
class LoginTask implements Runnable {

	final LoginFragment fragment;
	final String login;
	final String password;

	LoginTask(LoginFragment fragment, String login, String password) {
		this.fragment = fragment;
		this.login = login;
		this.password = password;
	}

	@Override
	public void run() {
		JSONObject answer = AccountSetup.postForJson(AccountSetup.LOGIN_URL, "l", login, "p", password);
		fragment.handler.post(new AccountResultRunnable(fragment, answer, login, password));
	}
}
