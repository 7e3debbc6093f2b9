/*
 * A parcelable roster entry that pairs an XmppUri with a display name and a status text. Identity
 * rests only on the bare address, so equals and hashCode ignore the name, the status and the
 * resource. The parcel constructor and writeToParcel must keep the same field order.
 */
package net.weltedor.vaya.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A roster entry: the Jabber id and the name given to it. Two contacts are equal when their bare
 * ids are.
 */
public class XmppContact implements Parcelable {

    public static final Parcelable.Creator<XmppContact> CREATOR = new XmppContactCreator();

    private final XmppUri uri;
    private final String name;
    /**
     * Only the parcel constructor sets this, so a contact built from a uri and a name reports null
     * until it has been parcelled with a status.
     */
    private String statusMessage;

    public XmppContact(XmppUri uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    /**
     * Reads in the order writeToParcel writes: the uri, then the name, then the status. Changing
     * one order without the other shifts every field that follows.
     */
    XmppContact(Parcel in) {
        uri = XmppUri.CREATOR.createFromParcel(in);
        name = in.readString();
        statusMessage = in.readString();
    }

    public XmppUri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    /**
     * The status text the contact published, or null.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries for the same bare id but with different names or resources are equal, so a
        // set or a list removal treats them as one contact.
        return o instanceof XmppContact && uri.getAddress().equals(((XmppContact) o).uri.getAddress());
    }

    @Override
    public int hashCode() {
        // Hashes the same address that equals compares, which keeps hashed collections consistent
        // with equals.
        return uri.getAddress().hashCode();
    }

    @Override
    public String toString() {
        // For a contact named "Bob" at user@host this gives "Bob <user@host>".
        return name + " <" + uri.getAddress() + ">";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        uri.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(statusMessage);
    }

    private static class XmppContactCreator implements Parcelable.Creator<XmppContact> {

        @Override
        public XmppContact createFromParcel(Parcel in) {
            return new XmppContact(in);
        }

        @Override
        public XmppContact[] newArray(int size) {
            return new XmppContact[size];
        }
    }
}
