/*
 * Collects the account's registration values in fields and turns them into a SipConfig. Callers
 * run setDefaults, then loadSettings to overwrite the fields from the stored credentials, then
 * build. Without setDefaults, a server with no port leaves port at 0 and presence publishing off.
 */
package net.weltedor.vaya.sip;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.sip.SipConfig;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

/**
 * Builds the registration values of the SIP account from the stored account settings.
 */
public class SipConfigBuilder {

	private String username;
	private String password;
	private String domain;
	private int port;
	private String displayName;
	private boolean publishPresence;
	private boolean autoAnswer;

	/**
	 * The standard SIP port, presence published, calls answered by the user.
	 */
	public void setDefaults() {
		username = "";
		password = "";
		domain = "";
		port = 5060;
		displayName = "";
		publishPresence = true;
		autoAnswer = false;
	}

	/**
	 * Reads login, password, display name and the server ("host" or "host:port").
	 */
	public void loadSettings() {
		AccountCredentials credentials = VippieApplication.getAccountCredentials();
		username = credentials.getLogin();
		password = credentials.getPassword();
		displayName = credentials.getDisplayName();
		String server = credentials.getServer().trim();
		int colon = server.lastIndexOf(':');
		// colon > 0 ignores a colon in first place; "host:5080" gives port 5080 and domain "host".
		if (colon > 0) {
			try {
				port = Integer.parseInt(server.substring(colon + 1));
				server = server.substring(0, colon);
			} catch (NumberFormatException e) {
				// A non-numeric tail keeps the whole text as the domain and leaves the earlier
				// port.
				AppLog.warn("SipConfigBuilder: no port in server " + server);
			}
		}
		domain = server;
	}

	public SipConfig build() {
		return new SipConfig(username, password, domain, port, username, displayName, publishPresence, autoAnswer);
	}
}
