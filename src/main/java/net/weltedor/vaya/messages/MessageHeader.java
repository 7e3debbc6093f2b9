/*
 * Wraps the message screen's title panel: the constructor finds the extra views once, and each
 * setter toggles one of them or the presence icon. Hidden views use GONE, so they take no room in
 * the title.
 */
package net.weltedor.vaya.messages;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.contacts.ActivityTitleHolder;

/**
 * Title bar of the message screen: the peer's name, presence icon and status text, the app-user
 * and contact-info marks, and the typing indicator.
 */
class MessageHeader extends ActivityTitleHolder {

    final Context context;
    /**
     * Found by id in the panel given to the constructor; the layout must hold all four views for
     * the setters to work.
     */
    private final View appIndicator;
    private final View contactInfo;
    private final View typingIndicator;
    private final TextView statusView;

    MessageHeader(View panel, Context context) {
        super(panel);
        this.context = context;
        appIndicator = panel.findViewById(R.id.messages_title_app_indicator);
        contactInfo = panel.findViewById(R.id.messages_title_contact_info);
        typingIndicator = panel.findViewById(R.id.messages_title_typing);
        statusView = (TextView) panel.findViewById(R.id.messages_title_status);
    }

    void setContactInfoVisible(boolean visible) {
        contactInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the mark for a peer who uses this app.
     */
    void setVippieIndicatorVisible(boolean visible) {
        appIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void startTypingIndicator() {
        typingIndicator.setVisibility(View.VISIBLE);
    }

    void stopTypingIndicator() {
        typingIndicator.setVisibility(View.GONE);
    }

    /**
     * 1 online, 0 offline.
     */
    void setPresence(int presence) {
        // Any value other than 1, such as 0 or an unknown state, shows the offline icon.
        setIcon(presence == 1 ? R.drawable.presence_online : R.drawable.presence_offline);
    }

    void setStatusText(String text) {
        statusView.setText(text);
        // Null or empty hides the line, so an empty status leaves no blank space under the name.
        statusView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
