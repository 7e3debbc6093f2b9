/*
 * Builds the sign-up form and checks it before anything is sent. A valid form starts SignUpTask on
 * a new thread, whose answer comes back through the handler to AccountResultRunnable. On success
 * that calls showActivationNote, and confirming the note runs ActivationNoteListener, which reads
 * login and password from this fragment. One SignUpClickListener serves the hint icons, the submit
 * button and the mode switch.
 */
package net.weltedor.vaya.registration.forms;

import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.weltedor.vaya.BaseFragment;
import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.PasswordUtils;
import net.weltedor.vaya.registration.RegistrationDialogs;

/**
 * Sign-up with an id, an e-mail address and a password (a generated one is offered).
 */
public class EmailSignUpFragment extends BaseFragment {

	EditText idField;
	EditText emailField;
	EditText passwordField;
	/**
	 * Bound to the looper of the thread that constructs the fragment; SignUpTask posts its result
	 * through it so the result runs on that thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Set only when a submit passes every check, then read by ActivationNoteListener once the
	 * activation note is confirmed.
	 */
	String login;
	String password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_email_signup, container, false);

		idField = (EditText) view.findViewById(R.id.registration_signup_id);
		emailField = (EditText) view.findViewById(R.id.registration_signup_email);
		passwordField = (EditText) view.findViewById(R.id.registration_signup_password);
		// A generated password is filled in each time the view is created; the user may type over
		// it.
		passwordField.setText(PasswordUtils.generatePassword());

		SignUpClickListener listener = new SignUpClickListener(this);
		view.findViewById(R.id.registration_signup_id_hint).setOnClickListener(listener);
		view.findViewById(R.id.registration_signup_email_hint).setOnClickListener(listener);
		view.findViewById(R.id.registration_signup_password_hint).setOnClickListener(listener);
		view.findViewById(R.id.registration_signup_btn).setOnClickListener(listener);
		view.findViewById(R.id.registration_signup_switch).setOnClickListener(listener);
		return view;
	}

	final void signUp() {
		String id = idField.getText().toString().trim();
		String email = emailField.getText().toString().trim();
		// Not trimmed, unlike the id and e-mail, so leading or trailing spaces stay part of the
		// password.
		String pass = passwordField.getText().toString();

		// 0 means no error, else the string id of the first failed check; the checks run in field
		// order, so only one message is shown even when several fields are wrong.
		int error = 0;
		if (PasswordUtils.startsWithDigit(id)) {
			error = R.string.registration_error_id_digit;
		} else if (!PasswordUtils.isValidIdentifier(id)) {
			error = R.string.registration_error_id;
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			error = R.string.registration_error_email;
		} else if (!PasswordUtils.isValidPassword(pass)) {
			error = R.string.registration_error_password;
		}
		if (error != 0) {
			FormMessages.show(getActivity(), getString(error));
			return;
		}
		login = id;
		password = pass;
		// The network request runs on a new thread so the UI thread is not blocked while waiting
		// for the answer.
		new Thread(new SignUpTask(this, id, email, pass)).start();
	}

	/** After a sign-up: the account is activated by e-mail; OK completes the sign-in. */
	final void showActivationNote(String sipServer) {
		RegistrationDialogs.createActivationByEmailDialog(getActivity(), new ActivationNoteListener(this, sipServer)).show();
	}

	final void showHint(int viewId) {
		// Any other view id matches no case and shows nothing.
		switch (viewId) {
		case R.id.registration_signup_id_hint:
			RegistrationDialogs.createVippieIdHintDialog(getActivity()).show();
			break;
		case R.id.registration_signup_email_hint:
			RegistrationDialogs.createRegisterMailHintDialog(getActivity()).show();
			break;
		case R.id.registration_signup_password_hint:
			RegistrationDialogs.createRegisterPasswordHintDialog(getActivity()).show();
			break;
		}
	}
}
