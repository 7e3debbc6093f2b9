package net.weltedor.vaya.registration.intro;

import android.app.AlertDialog;
import android.view.View;

/**
 * On every tap, shows the avatar source dialog built once in setupListeners.
 */
class ShowDialogClickListener implements View.OnClickListener {

    final RegistrationFragment fragment;
    final AlertDialog dialog;

    ShowDialogClickListener(RegistrationFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.show();
    }
}
