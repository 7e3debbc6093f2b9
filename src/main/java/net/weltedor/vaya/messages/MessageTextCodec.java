/*
 * Static helpers shared by sending, resending and parsing, so all three agree on the encoding.
 */
package net.weltedor.vaya.messages;

import android.text.TextUtils;

/**
 * Wire form of a message text: HTML-escaped, so rows can render bodies as HTML. decode is the exact
 * inverse of encode.
 */
public class MessageTextCodec {

    public static String encode(String text) {
        return TextUtils.htmlEncode(text);
    }

    public static String decode(String text) {
        // &amp; is undone last, so "&amp;lt;" becomes "&lt;" and not "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }
}
