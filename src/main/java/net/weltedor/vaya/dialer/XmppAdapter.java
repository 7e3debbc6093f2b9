package net.weltedor.vaya.dialer;

import net.weltedor.vaya.service.xmpp.XmppBaseAdapter;

/**
 * XMPP adapter bound to the dialer activity.
 */
class XmppAdapter extends XmppBaseAdapter {

    /**
     * Holds the activity; this class adds no behaviour to XmppBaseAdapter.
     */
    final DialerActivity activity;

    XmppAdapter(final DialerActivity activity) {
        this.activity = activity;
    }

}
