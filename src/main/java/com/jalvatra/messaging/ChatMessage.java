/*
 * A chat message as both the UI and MessageEventRegistry see it; the registry writes id, read,
 * sent and status straight into the package-private fields. The status code and sent flag combine
 * into the public views: getStatus hides failure codes, getSendStatus folds them into -1, and
 * isDelivered accepts only 2xx. The static helpers split and build the "~[...]" header that may
 * lead a body.
 */
package com.jalvatra.messaging;

import java.util.Date;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.attachment.AttachmentNames;

/**
 * One chat message. Type 0 SIP, 1 XMPP; direction 0 incoming, 1 outgoing. A body may start with a
 * header "~[...]" that travels unencoded in front of the text.
 */
public class ChatMessage {

    private static final String HEADER_START = "~[";
    private static final String HEADER_END = "]";

    /**
     * Stays -1 until MessageEventRegistry stores the message and sets the row id.
     */
    long id = -1;
    final int type;
    final int direction;
    final String address;
    final String login;
    final String body;
    final String messageId;
    final long date;
    boolean read;
    /**
     * Set by the registry to true when the server answered with a code below 300.
     */
    boolean sent;
    /** SIP status of the delivery: 0 none yet, 2xx delivered, 300 and above failed. */
    int status;

    public ChatMessage(int type, int direction, String address, String login, String body, String messageId,
            long date, boolean sent) {
        this.type = type;
        this.direction = direction;
        // Null becomes "", so the getters and header helpers need no null checks.
        this.address = address == null ? "" : address;
        this.login = login == null ? "" : login;
        this.body = body == null ? "" : body;
        this.messageId = messageId;
        this.date = date;
        this.sent = sent;
        // Own messages are read; incoming ones wait for the user.
        this.read = direction == 1;
    }

    public long getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getType() {
        return type;
    }

    public int getDirection() {
        return direction;
    }

    /** The other party's address: the key of the conversation. */
    public String getRemoteAddress() {
        return address;
    }

    /** Whose message it is: the peer's login for incoming messages, the own login otherwise. */
    public String getSenderLogin() {
        return direction == 0 ? login : VippieApplication.getAccountCredentials().getLogin();
    }

    public String getBody() {
        return body;
    }

    /**
     * The header in front of the body's text; "" when there is none or the body is a token alone
     * (a location's or an attachment's), which travels once, as the payload.
     */
    public String getHeader() {
        String header = extractHeader(body);
        // When the header covers the whole body, as in "~[loc]", the body is a token alone and ""
        // is returned; "~[x]hi" gives "~[x]".
        return header.length() < body.length() ? header : "";
    }

    public Date getDate() {
        return new Date(date);
    }

    /** 0 when sending failed, the delivery's SIP status otherwise. */
    public int getStatus() {
        // A status of 404 gives 0, 202 gives 202, and an unset status stays 0.
        return status >= 300 ? 0 : status;
    }

    /** -1 failed, 0 not sent yet, 1 sent. */
    public int getSendStatus() {
        // Failure is checked before the sent flag: status 486 gives -1 whatever sent holds.
        if (status >= 300) {
            return -1;
        }
        return sent ? 1 : 0;
    }

    /** 0 image, 1 video, 2 audio, -1 no attachment. */
    public int getAttachmentType() {
        return AttachmentNames.getAttachmentType(body);
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSent() {
        return sent;
    }

    public boolean isDelivered() {
        return status >= 200 && status < 300;
    }

    /** The "~[...]" header at the start of a text, or "" when it has none. */
    public static String extractHeader(String text) {
        if (text != null && text.startsWith(HEADER_START)) {
            // The first "]" closes the header, so "~[a]b]c" gives "~[a]"; a text that starts with
            // "~[" but has no "]" has no header.
            int end = text.indexOf(HEADER_END);
            if (end > 0) {
                return text.substring(0, end + 1);
            }
        }
        return "";
    }

    /** The text after its header. */
    public static String extractBody(String text) {
        // "~[a]hi" gives "hi"; a text without a header comes back whole.
        return text == null ? "" : text.substring(extractHeader(text).length());
    }

    /** The header as it goes in front of a body: "~[...]" wrapped, or "" for none. */
    public static String formatHeader(String header) {
        // Null or empty gives "", and an already wrapped header is returned unchanged, so wrapping
        // twice adds nothing; "abc" becomes "~[abc]".
        if (header == null || header.length() == 0 || header.startsWith(HEADER_START)) {
            return header == null ? "" : header;
        }
        return HEADER_START + header + HEADER_END;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "ChatMessage[id=" + id + ", type=" + type + ", direction=" + direction + ", address=" + address
                + ", messageId=" + messageId + "]";
    }
}
