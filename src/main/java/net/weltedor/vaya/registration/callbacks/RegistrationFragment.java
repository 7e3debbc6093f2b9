/*
 * askForCallback checks the number, fixes the login and password for it and shows dialog 2, whose
 * listener calls startCallback to register on a worker thread. When submitRegistration gets
 * "callback", it keeps the session id. confirmCode sends that id with the typed code through
 * ConfirmTask. onConfirmed then, on the UI thread, gives the number to a RegistrationCallbacks
 * host or completes the account. phone, login, password and sessionId are the state these steps
 * share, in that order.
 */
package net.weltedor.vaya.registration.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.weltedor.vaya.BaseFragment;
import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.AccountSetup;
import net.weltedor.vaya.registration.CountryLookup;
import net.weltedor.vaya.registration.PasswordUtils;

import org.json.JSONObject;

/**
 * Phone number verification: the server calls the number back and tells a code, which the user
 * types in. Without a host that takes the number (RegistrationCallbacks), a verified number signs
 * up a new account with that number as its login.
 */
public class RegistrationFragment extends BaseFragment {

	Context context;
	final RegistrationDialogHandler dialogHandler = new RegistrationDialogHandler(this);
	final RegistrationController controller = new RegistrationController(this);

	EditText numberField;
	EditText codeField;
	TextView countryView;
	View switchLink;

	String phone;
	String login;
	String password;
	String sessionId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_phone_signup, container, false);

		numberField = (EditText) view.findViewById(R.id.registration_phone_number);
		codeField = (EditText) view.findViewById(R.id.registration_phone_code);
		countryView = (TextView) view.findViewById(R.id.registration_phone_country);
		switchLink = view.findViewById(R.id.registration_phone_switch);

		numberField.addTextChangedListener(new CountryWatcher(this, new CountryLookup(getActivity())));

		PhoneClickListener listener = new PhoneClickListener(this);
		view.findViewById(R.id.registration_phone_hint).setOnClickListener(listener);
		view.findViewById(R.id.registration_phone_call_btn).setOnClickListener(listener);
		view.findViewById(R.id.registration_phone_verify_btn).setOnClickListener(listener);
		view.findViewById(R.id.registration_phone_help).setOnClickListener(listener);
		return view;
	}

	/** Checks the number and asks whether the server may call it (dialog 2). */
	final void askForCallback() {
		String number = numberField.getText().toString().trim();
		// A number with no matching country is rejected before any state changes.
		if (new CountryLookup(getActivity()).findCountry(number, null) == null) {
			Toast.makeText(getActivity(), getText(R.string.registration_error_phone), Toast.LENGTH_LONG).show();
			return;
		}
		// Only a new number gets new credentials, so asking again for the same number reuses the
		// login and password already sent.
		if (!number.equals(phone)) {
			phone = number;
			// Keeps digits only, then drops one leading 00 or 011: "+48 601 234 567" gives
			// 48601234567, and "0048 601 234 567" gives the same.
			login = number.replaceAll("[^0-9]", "").replaceFirst("^(00|011)", "");
			password = PasswordUtils.generatePassword();
		}
		dialogHandler.show(2);
	}

	final void startCallback() {
		// An empty e-mail selects the callback request; sendEmail takes the same path with an
		// address.
		controller.register(login, password, "", phone);
	}

	/** "No code?": the e-mail address goes to the server, which gets back by e-mail. */
	final void sendEmail(String email) {
		controller.register(login, password, email, phone);
	}

	/** Blocking: a new registration session of the server for login and password; "" if none. */
	public String obtainSessionId(String login, String password) {
		// post turns a missing answer into "", so callers get an empty id rather than null.
		return AccountSetup.post(AccountSetup.SESSION_URL, "l", login, "p", password);
	}

	/**
	 * Blocking: asks for the callback (no e-mail) or leaves the e-mail address. The server answers
	 * "callback" (started), "busy" (another callback to the number is pending) or "queued" (the
	 * e-mail was taken).
	 */
	public void submitRegistration(String email, String phone, String login, String unused, String sessionId) {
		String answer = AccountSetup.post(AccountSetup.VERIFY_URL, "e", email, "n", phone, "l", login, "s", sessionId);
		// Only this answer stores the session id, so confirmCode stays blocked until a callback
		// has started.
		if ("callback".equals(answer)) {
			this.sessionId = sessionId;
			controller.callbackStarted();
		} else if ("busy".equals(answer)) {
			controller.callbackRetry();
		} else {
			// Any answer other than the three, including an empty one, reports failure.
			controller.result("queued".equals(answer));
		}
	}

	final void confirmCode() {
		String code = codeField.getText().toString().trim();
		// sessionId stays null until a "callback" answer, and an empty code is rejected the same
		// way.
		if (sessionId == null || code.length() == 0) {
			Toast.makeText(getActivity(), getText(R.string.registration_error_code), Toast.LENGTH_LONG).show();
			return;
		}
		new Thread(new ConfirmTask(this, sessionId, code)).start();
	}

	/** On the UI thread, with the server's answer to the code. */
	final void onConfirmed(JSONObject answer) {
		Activity activity = getActivity();
		// The answer may arrive after the fragment has left its activity; it is then dropped.
		if (activity == null) {
			return;
		}
		if (!AccountSetup.isOk(answer)) {
			Toast.makeText(activity, getText(R.string.registration_error_code), Toast.LENGTH_LONG).show();
		} else if (activity instanceof RegistrationCallbacks) {
			((RegistrationCallbacks) activity).onPhoneNumber(phone);
			closeFragment();
		} else {
			// The login derived in askForCallback and its generated password become the account,
			// with the server named in the answer, or "" when it is absent.
			AccountSetup.complete(activity, login, password, answer.optString("server"));
		}
	}

	public void closeFragment() {
		// commit schedules the removal rather than doing it at once.
		getFragmentManager().beginTransaction().remove(this).commit();
	}
}
