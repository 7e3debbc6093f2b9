/*
 * Handles OK in the name dialog. It writes the entered name into the profile, skipped while
 * profile is still null, and into the name field, then dismisses the dialog.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

import net.weltedor.vaya.features.profile.dialogs.SetNameDialog;

class NameDialogClickListener implements View.OnClickListener {

    final RegistrationFragment fragment;
    final SetNameDialog dialog;

    NameDialogClickListener(RegistrationFragment fragment, SetNameDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = dialog.getName();
        if (fragment.profile != null)
            fragment.profile.setName(name);
        fragment.nameField.setText(name);
        dialog.dismiss();
    }
}
