/*
 * An immutable outgoing message. SipMessageManager.sendMessage reads only the body, the recipient
 * and the content type. Nothing is checked, so null values reach the stack as they are.
 */
package com.jalvatra.sip;

/**
 * A SIP MESSAGE to send: content type, recipient, sender (null = the account) and body.
 */
public class SipMessage {

    private final String contentType;
    private final SipUri to;
    private final SipUri from;
    private final String body;

    public SipMessage(String contentType, SipUri to, SipUri from, String body) {
        this.contentType = contentType;
        this.to = to;
        this.from = from;
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public SipUri getTo() {
        return to;
    }

    public SipUri getFrom() {
        return from;
    }

    public String getBody() {
        return body;
    }
}
