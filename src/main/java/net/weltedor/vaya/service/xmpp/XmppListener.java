package net.weltedor.vaya.service.xmpp;

/**
 * Listener registered with the XMPP service.
 */
public interface XmppListener {
}
