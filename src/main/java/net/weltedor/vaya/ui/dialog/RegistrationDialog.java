/*
 * Base of the registration dialogs: it builds the window from one layout, keeps the content
 * container and two buttons, and stores one listener per button. Each button gets a
 * RegistrationDialogButtonListener that reads okListener or cancelListener at click time, so
 * listeners may be set or replaced after construction. Subclasses fill the content through
 * inflateContent and adjust the buttons through the setters.
 */
package net.weltedor.vaya.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import net.weltedor.vaya.R;

/**
 * The registration screens' dialog: a content area above OK and Cancel buttons. OK tells the
 * listener and closes the dialog; Cancel closes it.
 */
public class RegistrationDialog extends Dialog {

    private final ViewGroup contentView;
    private final Button okButton;
    private final Button cancelButton;
    /**
     * Package-visible so the button listener can read them; null means the button only closes the
     * dialog.
     */
    DialogListener okListener;
    DialogListener cancelListener;

    public RegistrationDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_registration_dialog);
        contentView = (ViewGroup) findViewById(R.id.registration_dialog_content);
        okButton = (Button) findViewById(R.id.registration_dialog_ok);
        cancelButton = (Button) findViewById(R.id.registration_dialog_cancel);
        okButton.setOnClickListener(new RegistrationDialogButtonListener(this, true));
        cancelButton.setOnClickListener(new RegistrationDialogButtonListener(this, false));
    }

    /**
     * Inflates the layout into the content area and returns its root.
     */
    public View inflateContent(int layoutId) {
        // attachToRoot true makes this return the content container, not the inflated layout's own
        // root.
        return getLayoutInflater().inflate(layoutId, contentView, true);
    }

    public void setOkButtonVisible(boolean visible) {
        // GONE frees the button's space in the layout, unlike INVISIBLE.
        okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOkButtonText(String text) {
        okButton.setText(text);
    }

    /**
     * The listener of the OK button.
     */
    public void setListener(DialogListener listener) {
        okListener = listener;
    }

    /**
     * Labels and shows the button that which names (DialogInterface.BUTTON_POSITIVE for OK,
     * else Cancel) and sets its listener.
     */
    public void setButton(String text, int which, DialogListener listener) {
        // Any value other than BUTTON_POSITIVE, including BUTTON_NEGATIVE or BUTTON_NEUTRAL, sets
        // up Cancel.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setOkButtonText(text);
            setOkButtonVisible(true);
            okListener = listener;
        } else {
            cancelButton.setText(text);
            setCancelButtonVisible(true);
            cancelListener = listener;
        }
    }
}
