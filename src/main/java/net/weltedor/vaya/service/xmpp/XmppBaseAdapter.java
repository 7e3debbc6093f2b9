package net.weltedor.vaya.service.xmpp;

/**
 * Base for XMPP listeners that need none of the events.
 */
public class XmppBaseAdapter implements XmppListener {
}
