/*
 * An XMPP id kept in the generic Uri form, with the scheme fixed to "xmpp" and the resource stored
 * as the Uri parameters. parse splits a text id into user, domain and resource, and the Parcelable
 * creator rebuilds instances from a parcel.
 */
package net.weltedor.vaya.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

/**
 * A Jabber id "user@domain/resource" under the "xmpp" scheme. getAddress() is the bare id; the
 * resource is kept as the parameters.
 */
public class XmppUri extends Uri {

    public static final Parcelable.Creator<XmppUri> CREATOR = new XmppUriCreator();

    public XmppUri(String user, String domain, String resource) {
        super("xmpp", user, domain, null, resource);
    }

    protected XmppUri(Parcel in) {
        super(in);
    }

    /**
     * Accepts the id with or without the "xmpp:" scheme.
     */
    public static XmppUri parse(String jid) {
        // Surrounding whitespace is dropped before the scheme test, so " xmpp:u@d" is still
        // recognised.
        String id = jid.trim();
        if (id.startsWith("xmpp:")) {
            id = id.substring("xmpp:".length());
        }
        String resource = null;
        // The resource is cut at the first slash before the at sign is searched. So "u@d/x@y"
        // gives user "u", domain "d" and resource "x@y".
        int slash = id.indexOf('/');
        if (slash >= 0) {
            resource = id.substring(slash + 1);
            id = id.substring(0, slash);
        }
        int at = id.indexOf('@');
        // Without an at sign the whole id becomes the user and the domain stays null. For example,
        // "host.org" gives user "host.org" and no domain.
        if (at < 0) {
            return new XmppUri(id, null, resource);
        }
        // Splits at the first at sign, so "a@b@c" gives user "a" and domain "b@c".
        return new XmppUri(id.substring(0, at), id.substring(at + 1), resource);
    }

    private static class XmppUriCreator implements Parcelable.Creator<XmppUri> {

        @Override
        public XmppUri createFromParcel(Parcel in) {
            return new XmppUri(in);
        }

        @Override
        public XmppUri[] newArray(int size) {
            return new XmppUri[size];
        }
    }
}
