/*
 * Starts a new thread for each register call. The three other methods post runnables to a handler
 * on the main looper, so they may be called from any thread.
 */
package net.weltedor.vaya.registration.callbacks;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the registration requests of the fragment on a worker thread and posts their outcome back
 * to the UI thread.
 */
class RegistrationController {

	final RegistrationFragment fragment;
	/**
	 * Bound to the main looper rather than the caller's, so posts from worker threads reach the UI
	 * thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	RegistrationController(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	void register(String login, String password, String email, String phone) {
		new Thread(new RegistrationTask(this, login, password, email, phone)).start();
	}

	void callbackStarted() {
		handler.post(new CallbackStartedRunnable(this));
	}

	void callbackRetry() {
		handler.post(new CallbackRetryRunnable(this));
	}

	void result(boolean success) {
		handler.post(new ResultToastRunnable(this, success));
	}
}
