/*
 * An exception for a failed roster change that keeps the server's numeric code in an ErrorInfo
 * beside the usual message.
 */
package net.weltedor.vaya.service.xmpp;

/**
 * A roster change that the XMPP server refused. Code 7: not registered at the server.
 */
public class XmppContactException extends Exception {

    private final ErrorInfo error;

    public XmppContactException(int code, String message) {
        super(message);
        // The code goes into ErrorInfo and the message into the Exception itself, so callers read
        // getError().getCode() to branch and getMessage() to show the text.
        this.error = new ErrorInfo(code);
    }

    public ErrorInfo getError() {
        return error;
    }

    public static class ErrorInfo {

        private final int code;

        ErrorInfo(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
