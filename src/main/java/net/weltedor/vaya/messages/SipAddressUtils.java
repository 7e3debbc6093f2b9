package net.weltedor.vaya.messages;

import net.weltedor.vaya.VippieApplication;

public class SipAddressUtils {

    /**
     * Runs the address through
     * {@link net.weltedor.vaya.messages.SipAddressUtils#isSipAddress(String)} and routes the
     * result using a {@link SipAddressCallback}
     */
    public void routeAddress(String address, SipAddressCallback callback) {
        // The address is passed to the callback unchanged either way.
        if (SipAddressUtils.isSipAddress(address)) {
            callback.onSipAddress(address);
        } else {
            callback.onOtherAddress(address);
        }
    }

    /**
     * Checks the address against the SIP address pattern, with or without the
     * <code>sip:</code> URI scheme.
     */
    public static boolean isSipAddress(String address) {

        // matches() needs the whole string to fit. "user@host" and "sip:user@host" pass, "" fails,
        // and a null address throws.
        return address.matches("^sip:\\S+@?[^@]*|\\S+@[^@]*$");
    }

    /**
     * Prepends the address with the given URI scheme unless the address already starts with it
     */
    public static String withScheme(String scheme, String address) {
        // Case-sensitive prefix test: withScheme("sip", "a@b") gives "sip:a@b", while "sip:a@b" is
        // returned as is.
        if (!address.startsWith(String.format("%s:", scheme))) {
            return String.format("%s:%s", scheme, address);
        }
        return address;
    }

    /**
     * Removes the first occurrence of the given URI scheme prefix
     */
    public static String removeScheme(String scheme, String address) {
        // The scheme is used as a regex and can match anywhere: removeScheme("sip", "sip:a@b")
        // gives "a@b".
        return address.replaceFirst(String.format("%s:", scheme), "");
    }

    /**
     * Remove <code>sip:</code> URI scheme
     *
     * @see SipAddressUtils#removeScheme(String, String)
     */
    public static String stripSipScheme(String address) {
        return removeScheme("sip", address);
    }

    /**
     * The domain of a login: the part after '@', else the account's SIP server.
     */
    public static String getDomain(String login) {
        int at = login == null ? -1 : login.indexOf('@');
        return at >= 0 ? login.substring(at + 1) : VippieApplication.getAccountCredentials().getServer();
    }
}
