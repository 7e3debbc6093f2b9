/*
 * build lays out the outer CPIM headers, a blank line, the inner Content-Type, another blank line
 * and then the text. extractText reverses that layout by skipping past the second blank line.
 */
package com.jalvatra.sip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wraps a text in a Message/CPIM body (RFC 3862): From (when known), To and DateTime headers, then
 * the text as text/plain.
 */
public class CpimMessageBuilder {

    public static final String CONTENT_TYPE = "message/cpim";

    private static final String CRLF = "\r\n";

    public SipMessage build(SipUri to, SipUri from, Date date, String text) {
        // SimpleDateFormat keeps internal state, so each call creates its own formatter; UTC makes
        // the literal 'Z' correct.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder body = new StringBuilder();
        if (from != null) {
            body.append("From: ").append(header(from)).append(CRLF);
        }
        body.append("To: ").append(header(to)).append(CRLF);
        body.append("DateTime: ").append(format.format(date)).append(CRLF);
        body.append(CRLF);
        body.append("Content-Type: text/plain; charset=utf-8").append(CRLF);
        body.append(CRLF);
        body.append(text);
        return new SipMessage(CONTENT_TYPE, to, from, body.toString());
    }

    /** The text of a CPIM body: what follows the blank line after the inner headers. */
    static String extractText(String cpim) {
        int headersEnd = cpim.indexOf(CRLF + CRLF);
        if (headersEnd < 0) {
            return cpim;
        }
        // Adding 4 skips the two CRLFs. With only one blank line the text after it is returned;
        // with none, the whole input.
        int contentEnd = cpim.indexOf(CRLF + CRLF, headersEnd + 4);
        return contentEnd < 0 ? cpim.substring(headersEnd + 4) : cpim.substring(contentEnd + 4);
    }

    private static String header(SipUri uri) {
        String address = "<sip:" + uri.getAddress() + ">";
        // "Ann" at ann@host gives "\"Ann\" <sip:ann@host>"; with no display name the result is
        // just "<sip:ann@host>".
        return uri.getDisplayName().length() > 0 ? "\"" + uri.getDisplayName() + "\" " + address : address;
    }
}
