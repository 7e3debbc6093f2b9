/*
 * Registers the message screen as an XMPP listener; it overrides no callbacks.
 */
package net.weltedor.vaya.messages;

import net.weltedor.vaya.service.xmpp.XmppListener;

class MessagesXmppListener implements XmppListener {

    final MessagesActivity activity;

    MessagesXmppListener(MessagesActivity activity) {
        this.activity = activity;
    }
}
