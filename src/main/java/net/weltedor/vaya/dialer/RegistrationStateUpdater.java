/*
 * Runnable that writes the dialer's registration state into its status bar, if one exists. Each
 * state passes the same string resource both to the status text and to the icon setter.
 */
package net.weltedor.vaya.dialer;

import net.weltedor.vaya.R;
import net.weltedor.vaya.activation.LicenseActivationHandler;

/**
 * Displays the current registration state in the app.
 */
class RegistrationStateUpdater implements Runnable {
    final DialerActivity activity;

    RegistrationStateUpdater(final DialerActivity self) {
        this.activity = self;
    }

    @Override
    public void run() {
        if (activity.statusBar != null) {
            final LicenseActivationHandler epmHandler = null;
            if (epmHandler != null && epmHandler.checkUsername()) {
                activity.statusBar.setAccountStateText(null);
                activity.statusBar.setRegisterStateText(R.string.account_activation_required);
                activity.statusBar.setStatusIcon(R.string.account_activation_required);
                return;
            }

            // Registered is checked before registering, so a registered account always shows as
            // registered. That branch keeps the account text, while the other two clear it with
            // null.
            if (activity.isRegistered()) {
                activity.statusBar.setRegisterStateText(R.string.account_registered);
                activity.statusBar.setStatusIcon(R.string.account_registered);
            }
            else if (activity.isRegistering()) {
                activity.statusBar.setAccountStateText(null);
                activity.statusBar.setRegisterStateText(R.string.account_trying_register);
                activity.statusBar.setStatusIcon(R.string.account_trying_register);
            }
            else {
                activity.statusBar.setAccountStateText(null);
                activity.statusBar.setRegisterStateText(R.string.account_not_registered);
                activity.statusBar.setStatusIcon(R.string.account_not_registered);
            }
        }

    }

}
