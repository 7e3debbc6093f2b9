/*
 * Parses an XML voicemail list with a pull parser into VoicemailMessage objects kept in one list,
 * which parse clears first and getMessages then returns. Start tags record the current element
 * name, text events fill the open message through setField, and the closing message tag adds that
 * message to the list. The result is true only when the list element was seen, so well-formed XML
 * of another kind yields false with an empty list.
 */
package net.weltedor.vaya.features.voicemail;

import android.util.Xml;

import com.jalvatra.util.AppLog;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads &lt;voicemail_messages&gt; with one &lt;voicemail_message&gt; per message, each holding
 * &lt;id&gt;, &lt;status&gt;, &lt;caller&gt;, &lt;date&gt; and &lt;duration&gt;.
 */
public class VoicemailParser {
    private final ArrayList messages = new ArrayList();

    /**
     * Returns false when the text is not such a list.
     */
    public boolean parse(String xml) {
        // Cleared before parsing, so after a failed parse the list holds only the messages read
        // before the error.
        messages.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            VoicemailMessage current = null;
            // Name of the element whose text comes next; reset at every end tag, so whitespace
            // between closing and opening tags is dropped.
            String field = null;
            boolean seenList = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    field = parser.getName();
                    if ("voicemail_messages".equals(field)) {
                        seenList = true;
                    } else if ("voicemail_message".equals(field)) {
                        current = new VoicemailMessage();
                    }
                } else if (event == XmlPullParser.TEXT && current != null && field != null) {
                    // Whitespace inside a message but outside its fields reaches setField under
                    // the name "voicemail_message", which it ignores.
                    setField(current, field, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    if ("voicemail_message".equals(parser.getName()) && current != null) {
                        messages.add(current);
                        current = null;
                    }
                    field = null;
                }
            }
            return seenList;
        } catch (Exception e) {
            AppLog.error("VoicemailParser: cannot read the message list", e);
            return false;
        }
    }

    /**
     * Unknown element names are ignored; status and duration go through Integer.parseInt, so "12"
     * gives 12 while "" throws.
     */
    private static void setField(VoicemailMessage message, String field, String value) {
        if ("id".equals(field)) {
            message.messageId = value;
        } else if ("status".equals(field)) {
            message.status = Integer.parseInt(value);
        } else if ("caller".equals(field)) {
            message.caller = value;
        } else if ("date".equals(field)) {
            message.date = value;
        } else if ("duration".equals(field)) {
            message.duration = Integer.parseInt(value);
        }
    }

    /**
     * Returns the parser's own list, not a copy, so the next parse clears what the caller holds.
     */
    public ArrayList getMessages() {
        return messages;
    }
}
