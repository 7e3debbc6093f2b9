/*
 * Builds SIP addresses from parts, from a dialed number or by parsing text, and reuses the Uri
 * parcel format for them. Uri stores the fields and turns nulls into empty strings. parse peels
 * the text in a fixed order: first the display name and angle brackets, then the scheme prefix,
 * then the parameters after the first semicolon, and last the user and domain at the last @.
 */
package com.jalvatra.sip;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

/**
 * A SIP address: "Display Name" &lt;sip:user@domain;params&gt;. The domain may be empty, in which
 * case the account's server is meant.
 */
public class SipUri extends Uri {

    /**
     * Every SipUri carries this scheme, even one parsed from a sips: prefix, because parse drops
     * the prefix and the constructor always passes this value.
     */
    public static final String SCHEME = "sip";

    /**
     * Hides Uri.CREATOR, so unparceling through this class yields a SipUri built from the same
     * five strings Uri writes.
     */
    public static final Parcelable.Creator<SipUri> CREATOR = new SipUriCreator();

    public SipUri(String user, String domain, String displayName, String parameters) {
        super(SCHEME, user, domain, displayName, parameters);
    }

    private SipUri(Parcel in) {
        super(in);
    }

    public static SipUri create(String user, String domain, String displayName, String parameters) {
        return new SipUri(user, domain, displayName, parameters);
    }

    public static SipUri create(String user, String displayName) {
        return new SipUri(user, "", displayName, "");
    }

    /** A URI for a dialed number, with no domain and the number as its display name. */
    public static SipUri fromNumber(String number) {
        return new SipUri(number, "", number, "");
    }

    /**
     * Reads "Name" &lt;sip:user@domain;params&gt;, sip:user@domain, user@domain or a bare user.
     * A null text gives an empty URI.
     */
    public static SipUri parse(String text) {
        // Example: "\"Bob\" <sip:bob@host;transport=tcp>" yields display name Bob, user bob,
        // domain host and parameters transport=tcp.
        String rest = text == null ? "" : text.trim();
        String displayName = "";
        int open = rest.indexOf('<');
        if (open >= 0) {
            displayName = rest.substring(0, open).trim();
            // The length check stops a lone quote character from reaching substring(1, 0), which
            // would throw.
            if (displayName.length() > 1 && displayName.startsWith("\"") && displayName.endsWith("\"")) {
                displayName = displayName.substring(1, displayName.length() - 1);
            }
            int close = rest.indexOf('>', open);
            // Without a closing bracket, everything after '<' is kept.
            rest = close < 0 ? rest.substring(open + 1) : rest.substring(open + 1, close);
        }
        if (rest.regionMatches(true, 0, "sips:", 0, 5)) {
            rest = rest.substring(5);
        }
        else if (rest.regionMatches(true, 0, "sip:", 0, 4)) {
            rest = rest.substring(4);
        }
        String parameters = "";
        // Parameters are kept without their leading semicolon, and Uri.toString adds one back.
        int semicolon = rest.indexOf(';');
        if (semicolon >= 0) {
            parameters = rest.substring(semicolon + 1);
            rest = rest.substring(0, semicolon);
        }
        String user = rest;
        String domain = "";
        // Splitting at the last @ keeps a user part that has its own @ whole; with no @ the whole
        // text is the user and the domain stays empty.
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            user = rest.substring(0, at);
            domain = rest.substring(at + 1);
        }
        return new SipUri(user, domain, displayName, parameters);
    }

    /** Nothing is pooled, so there is nothing to give back. */
    public void release() {
    }

    private static class SipUriCreator implements Parcelable.Creator<SipUri> {

        @Override
        public SipUri createFromParcel(Parcel in) {
            return new SipUri(in);
        }

        @Override
        public SipUri[] newArray(int size) {
            return new SipUri[size];
        }
    }
}
