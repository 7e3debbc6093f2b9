/*
 * Handles OK in the email dialog. It copies the dialog's email into the profile if one is loaded,
 * shows it in the email field, then closes the dialog.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class EmailSuggestionClickListener implements View.OnClickListener {

    final RegistrationFragment fragment;

    EmailSuggestionClickListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String email = fragment.emailSuggestions.getEmail();
        if (fragment.profile != null)
            fragment.profile.setEmail(email);
        fragment.emailField.setText(email);
        fragment.emailSuggestions.dismiss();
    }
}
