/*
 * Turns RegistrationDialog into a popup without buttons whose hint and message views are filled on
 * demand. MessageDialogTouchListener reads dismissOnTouch on every tap.
 */
package net.weltedor.vaya.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.weltedor.vaya.R;

/**
 * A RegistrationDialog that shows a hint or a message. Its buttons start hidden; a touch closes it
 * unless setDismissOnTouch(false) is called.
 */
public class MessageDialog extends RegistrationDialog {

    private final TextView hintView;
    private final TextView messageView;
    boolean dismissOnTouch = true;

    public MessageDialog(Activity activity) {
        super(activity);
        // The returned view is the dialog's content container, so the click listener set below
        // covers the whole content area.
        View content = inflateContent(R.layout.ui_message_dialog);
        hintView = (TextView) content.findViewById(R.id.message_dialog_hint);
        messageView = (TextView) content.findViewById(R.id.message_dialog_text);
        content.setOnClickListener(new MessageDialogTouchListener(this));
        setOkButtonVisible(false);
        setCancelButtonVisible(false);
        setCanceledOnTouchOutside(true);
    }

    public void setHintText(CharSequence text) {
        hintView.setText(text);
        hintView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setDismissOnTouch(boolean dismiss) {
        dismissOnTouch = dismiss;
        // Touches inside, through the listener's flag, and outside, through the platform setting,
        // follow the same choice.
        setCanceledOnTouchOutside(dismiss);
    }
}
