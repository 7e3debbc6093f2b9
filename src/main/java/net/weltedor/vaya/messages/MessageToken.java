/*
 * Immutable token handed from MessageTextParser to MessageHtmlBuilder.
 */
package net.weltedor.vaya.messages;

/**
 * One piece of a message text: plain text, an emoticon or a link.
 */
public class MessageToken {

    public static final int TEXT = 0;
    public static final int EMOT_ICON = 1;
    public static final int LINK = 2;

    /**
     * One of TEXT, EMOT_ICON or LINK.
     */
    final int kind;
    final String text;
    /**
     * Set only for EMOT_ICON tokens; null for the others.
     */
    final EmotIcon emotIcon;

    MessageToken(int kind, String text, EmotIcon emotIcon) {
        this.kind = kind;
        this.text = text;
        this.emotIcon = emotIcon;
    }
}
