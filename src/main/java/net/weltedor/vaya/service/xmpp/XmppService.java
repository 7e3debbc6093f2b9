/*
 * Front for the XMPP side that owns one XmppConnection and forwards roster edits, presence lookups
 * and avatar fetches to it. It also keeps a list of listeners. The roster methods pass the
 * server's XmppContactException straight through to the caller.
 */
package net.weltedor.vaya.service.xmpp;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's XMPP service: the roster (XMPP contacts) and their presence, kept on the XMPP
 * connection.
 */
public class XmppService {

    private final XmppConnection connection = new XmppConnection();

    /**
     * A copy-on-write list lets listeners be added or removed while another thread is iterating
     * over it.
     */
    private final List<XmppListener> listeners = new CopyOnWriteArrayList<XmppListener>();

    public void addListener(XmppListener listener) {
        // Registering the same listener twice leaves a single entry, so one removeListener call is
        // enough to drop it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(XmppListener listener) {
        listeners.remove(listener);
    }

    public XmppConnection.Roster getRoster() {
        return connection.getRoster();
    }

    public void addContact(XmppContact contact) throws XmppContactException {
        connection.getRoster().add(contact);
    }

    public void updateContact(XmppContact contact) throws XmppContactException {
        connection.getRoster().update(contact);
    }

    public void removeContact(XmppContact contact) throws XmppContactException {
        connection.getRoster().remove(contact);
    }

    public XmppPresence getPresence(XmppContact contact) {
        // Looks the presence up by the bare address, so the contact's resource plays no part. The
        // mode is then mapped to a type by XmppPresence.
        return new XmppPresence(connection.getRoster().getPresence(contact.getUri().getAddress()).getMode());
    }

    /**
     * The avatar the server holds for a Jabber id, or null.
     */
    public Bitmap getAvatar(String jid) {
        return connection.getAvatar(jid);
    }
}
