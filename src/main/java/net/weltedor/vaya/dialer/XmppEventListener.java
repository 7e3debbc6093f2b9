package net.weltedor.vaya.dialer;

import net.weltedor.vaya.service.xmpp.XmppListener;

/**
 * XMPP listener bound to the dialer activity; it keeps the activity reference and adds no handling
 * of its own.
 */
class XmppEventListener implements XmppListener {

    final DialerActivity activity;

    XmppEventListener(final DialerActivity activity) {
        this.activity = activity;
    }

}
