/*
 * Concatenates the tokens into one HTML string for a row, escaping all text that came from the
 * message.
 */
package net.weltedor.vaya.messages;

import android.text.TextUtils;

import java.util.List;

/**
 * Turns parsed tokens into the HTML that rows render: escaped text with line breaks, emoticon
 * images by name and links.
 */
public class MessageHtmlBuilder {

    public static String build(List<MessageToken> tokens) {
        StringBuilder html = new StringBuilder();
        for (MessageToken token : tokens) {
            switch (token.kind) {
                case MessageToken.EMOT_ICON:
                    // The src is the emoticon's name, which HtmlImageGetter resolves back to its
                    // image.
                    html.append("<img src=\"").append(token.emotIcon.getName()).append("\"/>");
                    break;
                case MessageToken.LINK:
                    String href = token.text.startsWith("www.") ? "http://" + token.text : token.text;
                    html.append("<a href=\"").append(TextUtils.htmlEncode(href)).append("\">")
                            .append(TextUtils.htmlEncode(token.text)).append("</a>");
                    break;
                default:
                    // Escapes first, then turns newlines into breaks, so "a<b\nc" becomes
                    // "a&lt;b<br/>c" and the break tag itself is not escaped.
                    html.append(TextUtils.htmlEncode(token.text).replace("\n", "<br/>"));
                    break;
            }
        }
        return html.toString();
    }
}
