/*
 * An XmppListener that holds the thread-list activity it was created for.
 */
package net.weltedor.vaya.messages;

import net.weltedor.vaya.service.xmpp.XmppListener;

class XmppStatusListenerImpl implements XmppListener {

    final MsgThreadsActivity activity;

    XmppStatusListenerImpl(MsgThreadsActivity activity) {
        this.activity = activity;
    }
}
