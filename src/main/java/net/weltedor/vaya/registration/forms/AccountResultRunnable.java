/*
 * Runs on the form's handler with the JSON answer that a LoginTask or SignUpTask fetched. The
 * answer picks between an error dialog and success, and the fragment's type picks the success
 * step, so a sign-up always shows its note before setup completes.
 */
package net.weltedor.vaya.registration.forms;

import android.app.Activity;
import android.support.v4.app.Fragment;

import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.AccountSetup;

import org.json.JSONObject;

/**
 * On the UI thread: a log-in answer completes the sign-in or shows the server's message; a sign-up
 * answer first shows the activation-by-email note.
 */
class AccountResultRunnable implements Runnable {

	final Fragment fragment;
	final JSONObject answer;
	final String login;
	final String password;

	AccountResultRunnable(Fragment fragment, JSONObject answer, String login, String password) {
		this.fragment = fragment;
		this.answer = answer;
		this.login = login;
		this.password = password;
	}

	@Override
	public void run() {
		Activity activity = fragment.getActivity();
		// The fragment may have been detached while the request ran; with no activity nothing can
		// be shown, so the answer is dropped.
		if (activity == null) {
			return;
		}
		if (!AccountSetup.isOk(answer)) {
			// The answer may be null here; a null answer, or one without a "message" key, falls
			// back to the generic server-error text.
			String message = answer == null ? null : answer.optString("message", null);
			FormMessages.show(activity, message != null ? message : activity.getString(R.string.registration_server_error));
		} else if (fragment instanceof EmailSignUpFragment) {
			((EmailSignUpFragment) fragment).showActivationNote(answer.optString("server"));
		} else {
			AccountSetup.complete(activity, login, password, answer.optString("server"));
		}
	}
}
