package net.weltedor.vaya.messages;

import com.jalvatra.messaging.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a message body (header dropped, wire encoding undone) into text, emoticons and links.
 */
public class MessageTextParser {

    private static final Pattern LINK = Pattern.compile("(https?://|www\\.)\\S+");

    public static List<MessageToken> parse(String body) {
        String text = MessageTextCodec.decode(ChatMessage.extractBody(body));
        List<MessageToken> tokens = new ArrayList<MessageToken>();
        Matcher links = LINK.matcher(text);
        int start = 0;
        while (links.find()) {
            // Text before each link; it may be empty, which addText turns into no tokens.
            addText(tokens, text.substring(start, links.start()));
            tokens.add(new MessageToken(MessageToken.LINK, links.group(), null));
            start = links.end();
        }
        addText(tokens, text.substring(start));
        return tokens;
    }

    /**
     * Plain text is gathered from start to i and flushed only when an emoticon or the end is
     * reached.
     */
    private static void addText(List<MessageToken> tokens, String text) {
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            EmotIcon icon = emotIconAt(text, i);
            if (icon != null) {
                if (i > start) {
                    tokens.add(new MessageToken(MessageToken.TEXT, text.substring(start, i), null));
                }
                tokens.add(new MessageToken(MessageToken.EMOT_ICON, icon.getText(), icon));
                // Skips the whole emoticon text so its characters are not scanned again.
                i += icon.getText().length();
                start = i;
            } else {
                i++;
            }
        }
        if (start < text.length()) {
            tokens.add(new MessageToken(MessageToken.TEXT, text.substring(start), null));
        }
    }

    /**
     * Returns the first emoticon in ALL order whose text begins at index, or null.
     */
    private static EmotIcon emotIconAt(String text, int index) {
        for (EmotIcon icon : EmotIcon.ALL) {
            if (text.startsWith(icon.getText(), index)) {
                return icon;
            }
        }
        return null;
    }
}
