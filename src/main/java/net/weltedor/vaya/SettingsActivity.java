/*
 * Builds the settings screen in code from three categories of text and checkbox preferences, keyed
 * by the names AppSettings reads. Each preference writes to the activity's default shared
 * preferences when the user confirms it; this class never reads the values back. onPause then ends
 * the registration and registers again so the new values are used.
 */
package net.weltedor.vaya;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.jalvatra.util.AppLog;

/**
 * Edits the account, connection and sound settings in the default preferences that AppSettings
 * reads. Leaving the screen registers again with the new values.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Root of the hierarchy; addCategory attaches every category here.
	 */
	private PreferenceScreen screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createPreferenceScreen ties the screen to this activity's PreferenceManager, which
		// stores into the default shared preferences.
		screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);

		// Keys must match AppSettings exactly; a misspelt key stores a value that nothing reads.
		PreferenceCategory account = addCategory(R.string.settings_account);
		addText(account, "settings_key_user_name", R.string.settings_user_name, InputType.TYPE_CLASS_TEXT);
		// The password variation only works because it is combined with TYPE_CLASS_TEXT.
		addText(account, "settings_key_password", R.string.settings_password, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addText(account, "settings_key_sip_server", R.string.settings_sip_server, InputType.TYPE_CLASS_TEXT);
		addText(account, "settings_key_dial_prefix", R.string.settings_dial_prefix, InputType.TYPE_CLASS_PHONE);

		PreferenceCategory connection = addCategory(R.string.settings_connection);
		// A numeric input type only limits the keyboard. EditTextPreference still stores text, so
		// these values are saved as strings, and a cleared field saves an empty string.
		addText(connection, "settings_key_transport", R.string.settings_transport, InputType.TYPE_CLASS_NUMBER);
		addText(connection, "settings_key_secure_transport", R.string.settings_secure_transport, InputType.TYPE_CLASS_NUMBER);
		addText(connection, "settings_key_outbound_proxy", R.string.settings_outbound_proxy, InputType.TYPE_CLASS_TEXT);
		addText(connection, "settings_key_alternative_route", R.string.settings_alternative_route, InputType.TYPE_CLASS_NUMBER);
		addText(connection, "settings_key_stun_server", R.string.settings_stun_server, InputType.TYPE_CLASS_TEXT);
		addText(connection, "settings_key_custom_stun_server", R.string.settings_custom_stun_server, InputType.TYPE_CLASS_TEXT);
		// Checkbox preferences store booleans under their keys and show unchecked while nothing is
		// stored, since no default is set.
		addCheck(connection, "settings_key_ice", R.string.settings_ice);
		addCheck(connection, "settings_key_turn_enabled", R.string.settings_turn_enabled);
		addText(connection, "settings_key_turn_server", R.string.settings_turn_server, InputType.TYPE_CLASS_TEXT);
		addText(connection, "settings_key_turn_realm", R.string.settings_turn_realm, InputType.TYPE_CLASS_TEXT);
		addText(connection, "settings_key_turn_username", R.string.settings_turn_username, InputType.TYPE_CLASS_TEXT);
		addText(connection, "settings_key_turn_password", R.string.settings_turn_password, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addCheck(connection, "settings_key_system_port_range", R.string.settings_system_port_range);
		addCheck(connection, "settings_key_priority_gre", R.string.settings_priority_gre);

		PreferenceCategory media = addCategory(R.string.settings_media);
		addText(media, "settings_key_echo_cancellation", R.string.settings_echo_cancellation, InputType.TYPE_CLASS_NUMBER);
		addText(media, "settings_key_video_resolution", R.string.settings_video_resolution, InputType.TYPE_CLASS_TEXT);
		addText(media, "settings_key_video_fps", R.string.settings_video_fps, InputType.TYPE_CLASS_NUMBER);
		addText(media, "settings_key_video_bitrate", R.string.settings_video_bitrate, InputType.TYPE_CLASS_NUMBER);
		addText(media, "settings_key_camera_facing", R.string.settings_camera_facing, InputType.TYPE_CLASS_NUMBER);
		addCheck(media, "settings_key_vibration", R.string.settings_vibration);
		addCheck(media, "settings_key_sounds", R.string.settings_sounds);
		addText(media, "settings_key_message_format", R.string.settings_message_format, InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * Titles are string resource ids, and categories appear in the order they are added.
	 */
	private PreferenceCategory addCategory(int title) {
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(title);
		screen.addPreference(category);
		return category;
	}

	/**
	 * The same resource titles both the row and its edit dialog; the input type goes to the
	 * dialog's EditText.
	 */
	private void addText(PreferenceCategory category, String key, int title, int inputType) {
		EditTextPreference preference = new EditTextPreference(this);
		preference.setKey(key);
		preference.setTitle(title);
		preference.setDialogTitle(title);
		preference.getEditText().setInputType(inputType);
		category.addPreference(preference);
	}

	private void addCheck(PreferenceCategory category, String key, int title) {
		CheckBoxPreference preference = new CheckBoxPreference(this);
		preference.setKey(key);
		preference.setTitle(title);
		category.addPreference(preference);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.debug("SettingsActivity onPause() reregistering");
		VippieApplication.unregister();
		VippieApplication.register();
	}
}
