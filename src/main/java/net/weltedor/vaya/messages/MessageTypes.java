/*
 * Static check on a raw body; a null body counts as supported.
 */
package net.weltedor.vaya.messages;

/**
 * Bodies in "~[...]" markup that reach the text path are of a kind this app does not show.
 */
public class MessageTypes {

    public static boolean isUnsupported(String body) {
        return body != null && body.startsWith("~[");
    }
}
