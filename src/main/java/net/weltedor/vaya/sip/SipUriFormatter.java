/*
 * Strips an address down to its user part and normalises it into a phone number, leaving
 * alphabetic names as they are.
 */
package net.weltedor.vaya.sip;

import net.weltedor.vaya.VippieApplication;

/**
 * Turns a picked address ("tel:...", "sip:user@domain") into the phone_number form that
 * SipContactsSync looks up.
 */
public class SipUriFormatter {

	/**
	 * The scheme and the domain are dropped; the number is then normalised with the dial prefix,
	 * as the numbers of the user's own account are.
	 */
	public static String format(String uri, String ownNumber) {
		String user = uri;
		int colon = user.indexOf(':');
		// Only the first colon counts: "sip:555@host" becomes "555@host", then "555".
		if (colon >= 0) {
			user = user.substring(colon + 1);
		}
		int at = user.indexOf('@');
		if (at >= 0) {
			user = user.substring(0, at);
		}
		// Names that isAlphaAddress accepts skip normalisation, since they are not numbers.
		if (SipContactsSync.isAlphaAddress(user)) {
			return user;
		}
		return NumberNormalizer.normalize(user, VippieApplication.getAccountCredentials().getDialPrefix());
	}
}
