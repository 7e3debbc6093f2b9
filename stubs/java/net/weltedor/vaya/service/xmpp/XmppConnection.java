/*
 * Stand-in for the XMPP client connection and the XMPP server behind the app's XMPP service
 * (XmppService). It keeps the roster in memory (add, edit, remove, find); every peer's presence is
 * offline (mode null) and the server holds no avatars.
 */
package net.weltedor.vaya.service.xmpp;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class XmppConnection {

    private final Roster roster = new Roster();

    public Roster getRoster() {
        return roster;
    }

    public Bitmap getAvatar(String jid) {
        return null;
    }

    /** The roster as the server keeps it, by bare Jabber id. */
    public static class Roster {

        private final Map<String, XmppContact> entries = new LinkedHashMap<String, XmppContact>();

        public synchronized void add(XmppContact contact) {
            entries.put(contact.getUri().getAddress(), contact);
        }

        public synchronized void update(XmppContact contact) {
            entries.put(contact.getUri().getAddress(), contact);
        }

        public synchronized void remove(XmppContact contact) {
            entries.remove(contact.getUri().getAddress());
        }

        public synchronized XmppContact findContact(String jid) {
            return entries.get(XmppUri.parse(jid).getAddress());
        }

        public Presence getPresence(String jid) {
            return new Presence(null);
        }
    }

    /** A peer's presence; the mode is null while the peer is offline. */
    public static class Presence {

        private final String mode;

        Presence(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }
    }
}
