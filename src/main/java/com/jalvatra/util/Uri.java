/*
 * Holds a scheme plus user, host, display name and parameters, and stores every part except the
 * scheme as a non-null string. Identity is the text form: toString renders
 * scheme:user@host;params, and equals and hashCode both use that text. Parceling writes and reads
 * the five strings in one fixed order.
 */
package com.jalvatra.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address with a scheme ("sip", "xmpp"), a user and a domain, plus an optional display name and
 * parameters. It travels between activities as the parcelable extra "uri".
 */
public class Uri implements Parcelable {

    public static final Parcelable.Creator<Uri> CREATOR = new UriCreator();

    /**
     * Can be null, because the constructor stores the scheme as given, unlike the other parts.
     */
    protected String scheme;
    protected String user;
    protected String host;
    protected String displayName;
    protected String parameters;

    public Uri(String scheme, String user, String host, String displayName, String parameters) {
        this.scheme = scheme;
        this.user = nonNull(user);
        this.host = nonNull(host);
        this.displayName = nonNull(displayName);
        this.parameters = nonNull(parameters);
    }

    protected Uri(Parcel in) {
        // Java evaluates arguments left to right, so these reads match the order writeToParcel
        // writes in; changing only one side swaps fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public String getScheme() {
        return scheme;
    }

    /** The user part: a login or a phone number. */
    public String getUsername() {
        return user;
    }

    public String getDomain() {
        return host;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getParameters() {
        return parameters;
    }

    /** The user, followed by "@domain" when there is a domain. */
    public String getAddress() {
        return host.length() == 0 ? user : user + "@" + host;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null or empty scheme gives no prefix, so user bob, host h and parameters t=1 render as
        // bob@h;t=1.
        if (scheme != null && scheme.length() > 0) {
            sb.append(scheme).append(':');
        }
        sb.append(getAddress());
        if (parameters.length() > 0) {
            // SipUri.parse stores parameters without the semicolon, while other callers may
            // include it; either way at most one separator is added.
            if (!parameters.startsWith(";")) {
                sb.append(';');
            }
            sb.append(parameters);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Uri)) {
            return false;
        }
        Uri other = (Uri) o;
        // The display name is not part of the text, so URIs that differ only in it are equal, and
        // a Uri can equal a SipUri.
        return toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheme);
        dest.writeString(user);
        dest.writeString(host);
        dest.writeString(displayName);
        dest.writeString(parameters);
    }

    private static class UriCreator implements Parcelable.Creator<Uri> {

        @Override
        public Uri createFromParcel(Parcel in) {
            return new Uri(in);
        }

        @Override
        public Uri[] newArray(int size) {
            return new Uri[size];
        }
    }
}
