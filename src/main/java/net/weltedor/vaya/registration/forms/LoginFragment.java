/*
 * Builds the log-in form, which can be prefilled from an intent, and hands a non-empty id and
 * password to LoginTask on a new thread; AccountResultRunnable handles the answer on this
 * fragment's handler. setExtras may come before or after onCreateView, because the intent is
 * stored and applied as soon as the fields exist.
 */
package net.weltedor.vaya.registration.forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.weltedor.vaya.BaseFragment;
import net.weltedor.vaya.R;

/**
 * Log-in with an existing account: id and password are checked by the account web API.
 */
public class LoginFragment extends BaseFragment {

	EditText loginField;
	EditText passwordField;
	/**
	 * Bound to the looper of the thread that constructs the fragment; LoginTask posts its result
	 * through it.
	 */
	final Handler handler = new Handler();
	private Intent extras;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_login, container, false);

		loginField = (EditText) view.findViewById(R.id.registration_login_id);
		passwordField = (EditText) view.findViewById(R.id.registration_login_password);

		LoginClickListener listener = new LoginClickListener(this);
		view.findViewById(R.id.registration_login_id_hint).setOnClickListener(listener);
		view.findViewById(R.id.registration_login_password_hint).setOnClickListener(listener);
		view.findViewById(R.id.registration_login_btn).setOnClickListener(listener);

		applyExtras();
		return view;
	}

	/** Prefills the form from the extras "login" and "password" of the intent. */
	public void setExtras(Intent intent) {
		extras = intent;
		// A null loginField means the view is not built yet; onCreateView then applies the stored
		// intent.
		if (loginField != null) {
			applyExtras();
		}
	}

	private void applyExtras() {
		if (extras != null) {
			// Each extra is applied only when present, so an intent with just a login leaves the
			// password field as it is.
			if (extras.hasExtra("login")) {
				loginField.setText(extras.getStringExtra("login"));
			}
			if (extras.hasExtra("password")) {
				passwordField.setText(extras.getStringExtra("password"));
			}
		}
	}

	final void logIn() {
		String login = loginField.getText().toString().trim();
		String password = passwordField.getText().toString();
		// The id is trimmed but the password is not, so a password made of spaces passes this
		// check.
		if (login.length() == 0 || password.length() == 0) {
			FormMessages.show(getActivity(), getString(R.string.registration_fill_in_all));
			return;
		}
		new Thread(new LoginTask(this, login, password)).start();
	}
}
