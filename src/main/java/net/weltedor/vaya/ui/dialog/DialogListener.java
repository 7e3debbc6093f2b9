/*
 * Callback for dialog buttons; the button handler passes no extra args.
 */
package net.weltedor.vaya.ui.dialog;

/**
 * Told when the user takes a dialog's action; the arguments depend on the dialog.
 */
public interface DialogListener {

    void onDialogAction(RegistrationDialog dialog, Object... args);
}
