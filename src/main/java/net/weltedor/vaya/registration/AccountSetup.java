/*
 * Static helpers shared by the registration code: form posts to the account endpoints, a JSON
 * reading of the answer, and the steps after success. In those steps the account is saved to the
 * settings before SIP registration and before Main starts.
 */
package net.weltedor.vaya.registration;

import android.app.Activity;
import android.content.Intent;

import net.weltedor.vaya.Main;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.webservice.FastPostHttp;

import com.jalvatra.util.AppLog;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The account web API of the log-in and sign-up forms, and what follows a successful log-in or
 * sign-up: the account goes into the settings, SIP registers and Main starts.
 */
public class AccountSetup {
	public static final String LOGIN_URL = "https://api.example/account/login.ashx";
	public static final String SIGNUP_URL = "https://api.example/account/signup.ashx";
	public static final String SESSION_URL = "https://api.example/account/session.ashx";
	public static final String VERIFY_URL = "https://api.example/account/verify.ashx";
	public static final String CONFIRM_URL = "https://api.example/account/confirm.ashx";

	/**
	 * Posts the fields (name, value, name, value...) and reads the JSON answer
	 * {"status":"ok"|"error", "server":..., "message":...}; null when there is none. Blocking.
	 */
	public static JSONObject postForJson(String url, String... fields) {
		// post never returns null, so a failed request arrives here as an empty string, which
		// JSONObject rejects. That case and any other non-JSON text both give null.
		String response = post(url, fields);
		try {
			return new JSONObject(response);
		} catch (Exception e) {
			AppLog.error("AccountSetup: no answer from " + url + ": " + response, e);
			return null;
		}
	}

	/** Posts the fields (name, value, name, value...) and returns the answer's text. Blocking. */
	public static String post(String url, String... fields) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Fields pair up in order, and an odd last field has no value and is dropped: {"l", "bob",
		// "p"} posts only l=bob.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		String response = new FastPostHttp().post(params, url);
		return response == null ? "" : response.trim();
	}

	public static boolean isOk(JSONObject answer) {
		// Null-safe, so a failed postForJson simply reads as not ok.
		return answer != null && "ok".equals(answer.optString("status"));
	}

	/** Stores the account, registers SIP and starts Main in place of the activity. */
	public static void complete(Activity activity, String login, String password, String sipServer) {
		SettingsStore settings = VippieApplication.getSettings();
		settings.getEntry("settings_key_user_name").setValue(login);
		settings.getEntry("settings_key_password").setValue(password);
		settings.getEntry("settings_key_sip_server").setValue(sipServer);
		// Saved before register() is called and before Main starts, so both run after the new
		// account is in the settings.
		settings.save();

		VippieApplication.register();

		activity.startActivity(new Intent(activity, Main.class));
		// finish removes the form from the back stack, so back does not return to it.
		activity.finish();
	}
}
