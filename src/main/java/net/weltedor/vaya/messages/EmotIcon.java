/*
 * Fixed table of emoticons, each with a name, typed text and drawable; the private constructor
 * means ALL holds every instance.
 */
package net.weltedor.vaya.messages;

import net.weltedor.vaya.R;

/**
 * The emoticons: the text typed for each and its image. Shared by the picker, the text parser and
 * the HTML image getter.
 */
public class EmotIcon {

    /**
     * Order matters: MessageTextParser takes the first entry whose text matches, so an emoticon
     * whose text starts with another's must come before it.
     */
    public static final EmotIcon[] ALL = new EmotIcon[] {
            new EmotIcon("emot_smile", ":)", R.drawable.emot_smile),
            new EmotIcon("emot_sad", ":(", R.drawable.emot_sad),
            new EmotIcon("emot_wink", ";)", R.drawable.emot_wink),
            new EmotIcon("emot_laugh", ":D", R.drawable.emot_laugh),
            new EmotIcon("emot_tongue", ":P", R.drawable.emot_tongue),
            new EmotIcon("emot_surprise", ":O", R.drawable.emot_surprise)
    };

    /**
     * Used as the img src in the built HTML and looked up again by HtmlImageGetter, so names must
     * be unique.
     */
    private final String name;
    private final String text;
    private final int drawableId;

    private EmotIcon(String name, String text, int drawableId) {
        this.name = name;
        this.text = text;
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getDrawableId() {
        return drawableId;
    }

    /**
     * Linear scan; returns null for an unknown name, such as a src that is not an emoticon.
     */
    public static EmotIcon findByName(String name) {
        for (EmotIcon icon : ALL) {
            if (icon.name.equals(name)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Returns the typed text, so printing an icon gives e.g. ":)".
     */
    @Override
    public String toString() {
        return text;
    }
}
