/*
 * Callback for peers' typing notices, given the sender's URI and the raw body.
 */
package net.weltedor.vaya.sip;

import com.jalvatra.sip.SipUri;

/**
 * Receives the SIP INFO bodies (typing notices) that a peer sends.
 */
public interface SipTypingListener {

	void onTyping(SipUri from, String body);
}
