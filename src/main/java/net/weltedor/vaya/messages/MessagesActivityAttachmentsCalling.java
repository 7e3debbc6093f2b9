package net.weltedor.vaya.messages;

import android.widget.PopupWindow;

import net.weltedor.vaya.R;
import net.weltedor.vaya.messages.widget.MessagesListAdapter;

/**
 * Message screen variant with its own layout. Title changes and popup dismissal requested by the
 * base class are ignored.
 */
public class MessagesActivityAttachmentsCalling extends MessagesActivity {

    @Override
    protected void setLayout() {
        setContentView(R.layout.messages_attachments_calling);
    }

    @Override
    protected MessagesListAdapter createAdapter() {
        return new MessagesListAdapter(this);
    }

    @Override
    protected void setTitleResource(int res) {
        //disabled for this type of window
    }

    @Override
    protected void setTitleText(String title) {
        //disabled for this type of window
    }

    @Override
    protected PopupWindow.OnDismissListener createDismissListener() {
        return new AttachmentsDismissListener(this);
    }

    /**
     * The attachment click listeners call this after acting, so in this variant they do not
     * dismiss the popup.
     */
    @Override
    protected void dismissAttachmentPopup() {
        //disabled for this type of window
    }
}
