/*
 * A static check that the in-call screen uses to decide whether video can be offered for a call.
 */
package net.weltedor.vaya.sip;

import com.jalvatra.sip.SipCall;

import net.weltedor.vaya.VippieApplication;

/**
 * Checks on calls that the in-call screen makes.
 */
public class CallUtils {

	/**
	 * Video needs an app user at the other end: calls out to phone numbers ("int"), to voicemail
	 * (950msg, 750) and to BlackBerry users have none.
	 */
	public static boolean isVideoUnsupported(SipCall call) {
		String user = call.getRemoteUri().getUsername();
		// The three tests differ on purpose: "int1234" matches the prefix, "x950msgy" matches the
		// contains test, and only the exact "750" matches, not "7501". A user listed as a
		// BlackBerry user by the contacts sync also returns true.
		return user.startsWith("int") || user.contains("950msg") || user.equals("750")
				|| VippieApplication.getContactsSync().isBbUser(user);
	}
}
