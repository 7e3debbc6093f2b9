/*
 * Gives each account, SIP, media and messaging setting a typed getter over a fixed preference key.
 * Each getter reads through a fresh SettingsEntry, so a missing key reads as "", 0 or false. The
 * setters stage a value and then call save() at once, so the value is committed to the preference
 * file before they return. Because the class is itself the SettingsStore, getSettings() returns
 * the same object.
 */
package net.weltedor.vaya.settings;

import android.content.Context;

import com.jalvatra.account.AccountCredentials;

import java.io.File;

import net.weltedor.vaya.util.camera.CameraCapability;

/**
 * The account and the SIP, media and messaging settings, read from the keys of SettingsStore.
 * The application holds one instance, which also serves as the AccountCredentials.
 */
public class AppSettings extends SettingsStore implements AccountCredentials {

	public AppSettings(Context context) {
		super(context);
	}

	public SettingsStore getSettings() {
		return this;
	}

	public String getLogin() {
		// The login, the password and the server are read as plain strings, so an account that has
		// never been set up gives "" for each of them.
		return getEntry("settings_key_user_name").getString();
	}

	public String getPassword() {
		return getEntry("settings_key_password").getString();
	}

	public String getServer() {
		return getEntry("settings_key_sip_server").getString();
	}

	public String getDisplayName() {
		return getEntry("settings_key_display_name").getString();
	}

	public String getVoicemailEmail() {
		return getEntry("settings_voicemail_attachment_email").getString();
	}

	public void setVoicemailEmail(String email) {
		getEntry("settings_voicemail_attachment_email").setValue(email);
		save();
	}

	public boolean isVoicemailEnabled() {
		return getEntry("settings_key_voicemail_enabled").getBoolean();
	}

	public int getTransportMode() {
		// The transport, the route and the echo modes are stored as text by the settings screen.
		// getInt parses them, and a missing or non-numeric value gives 0.
		return getEntry("settings_key_transport").getInt();
	}

	public int getSecureTransportMode() {
		return getEntry("settings_key_secure_transport").getInt();
	}

	public int getAlternativeRouteType() {
		return getEntry("settings_key_alternative_route").getInt();
	}

	public int getEchoCancellation() {
		return getEntry("settings_key_echo_cancellation").getInt();
	}

	public boolean useSystemPortRange() {
		// Flags read through getBoolean, so only a stored Boolean or the text "true" in any case
		// gives true.
		return getEntry("settings_key_system_port_range").getBoolean();
	}

	public boolean isPriorityOnGre() {
		return getEntry("settings_key_priority_gre").getBoolean();
	}

	public boolean isIceEnabled() {
		return getEntry("settings_key_ice").getBoolean();
	}

	public boolean isTurnEnabled() {
		return getEntry("settings_key_turn_enabled").getBoolean();
	}

	public String getOutboundProxy() {
		return getEntry("settings_key_outbound_proxy").getString();
	}

	public String getStunServer() {
		return getEntry("settings_key_stun_server").getString();
	}

	public String getCustomStunServer() {
		return getEntry("settings_key_custom_stun_server").getString();
	}

	public String getTurnServer() {
		return getEntry("settings_key_turn_server").getString();
	}

	public String getTurnRealm() {
		return getEntry("settings_key_turn_realm").getString();
	}

	public String getTurnUsername() {
		return getEntry("settings_key_turn_username").getString();
	}

	public String getTurnPassword() {
		return getEntry("settings_key_turn_password").getString();
	}

	/**
	 * The certificate that a secure transport in mode 3 verifies the server against.
	 */
	public File getCertificateFile(Context context) {
		// Always points into the app's private files directory and does not check that the file
		// exists. The name is fixed, so whatever writes the certificate must use the same name.
		return new File(context.getFilesDir(), "sip_certificate.pem");
	}

	/**
	 * Read from a value such as "352x288"; the frame rate is getVideoFps().
	 */
	public CameraCapability getVideoResolution() {
		// Splits at every "x", so only the first two parts are used. An empty value gives one
		// empty part, whose parse throws.
		String[] size = getEntry("settings_key_video_resolution").getString().split("x");
		int width = 0;
		int height = 0;
		try {
			// Width is assigned before height is parsed. So "640" gives width 640 and height 0,
			// because size[1] throws and the exception is caught, while "352x288" gives 352 and
			// 288.
			width = Integer.parseInt(size[0].trim());
			height = Integer.parseInt(size[1].trim());
		} catch (RuntimeException e) {
			// not set, or not in the WIDTHxHEIGHT form
		}
		// Any value that fails to parse still yields a capability, with 0 for each dimension that
		// failed, together with the stored frame rate.
		return new CameraCapability(width, height, getVideoFps());
	}

	public int getVideoFps() {
		return getEntry("settings_key_video_fps").getInt();
	}

	public int getVideoBitrate() {
		return getEntry("settings_key_video_bitrate").getInt();
	}

	public int getCameraFacing() {
		return getEntry("settings_key_camera_facing").getInt();
	}

	public int getMessageFormat() {
		return getEntry("settings_key_message_format").getInt();
	}

	public String getStatusMessage() {
		return getEntry("settings_key_status").getString();
	}

	public void setStatus(String status) {
		// Writes the same key that getStatusMessage reads, so the new text is returned as soon as
		// save has committed it.
		getEntry("settings_key_status").setValue(status);
		save();
	}

	public String getDialPrefix() {
		return getEntry("settings_key_dial_prefix").getString();
	}

	public String getPhoneNumber() {
		return getEntry("settings_key_phone_number").getString();
	}

	public boolean isVibrationEnabled() {
		return getEntry("settings_key_vibration").getBoolean();
	}

	public boolean isSoundEnabled() {
		return getEntry("settings_key_sounds").getBoolean();
	}

	/**
	 * The time stamp of the uploaded avatar, "" when there is none.
	 */
	public String getAvatarId() {
		return getEntry("settings_key_avatar_timestamp").getString();
	}

	public void setAvatarTimestamp(String timestamp) {
		// Stores under the key that getAvatarId reads, so after this call getAvatarId returns the
		// given time stamp.
		getEntry("settings_key_avatar_timestamp").setValue(timestamp);
		save();
	}

	public boolean isAvatarChecked() {
		return getEntry("settings_key_avatar_checked").getBoolean();
	}

	public String getAccountId() {
		return getEntry("settings_key_avatar_timestamp").getString();
	}

	public boolean isRegistering() {
		return getEntry("settings_key_avatar_checked").getBoolean();
	}
}
