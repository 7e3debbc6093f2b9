/*
 * Builds a one-line status editor in an alert dialog. The field is written only on OK, through
 * StatusOkListener, while Cancel closes the dialog with nothing changed.
 */
package net.weltedor.vaya.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.jalvatra.account.AccountCredentials;

import net.weltedor.vaya.R;

/**
 * Asks for a new status text. OK puts it into the given field and saves it as the account
 * status.
 */
public class StatusEditDialog {

    private final Activity activity;
    private final AccountCredentials account;

    public StatusEditDialog(Activity activity, AccountCredentials account) {
        this.activity = activity;
        this.account = account;
    }

    /**
     * The input starts with the account's current status.
     */
    public void showFor(EditText target) {
        // A new input is built on every call, so nothing from an earlier showing carries over.
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(account.getStatusMessage());
        // Places the cursor after the existing text, so typing appends to it.
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ui_status_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new StatusOkListener(input, target))
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }
}
