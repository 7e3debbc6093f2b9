package net.weltedor.vaya.registration.intro;

import android.view.View;

/**
 * Tapping the email field opens a new email dialog through showEmailDialog.
 */
class EmailFieldClickListener implements View.OnClickListener {

    final RegistrationFragment fragment;

    EmailFieldClickListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showEmailDialog();
    }
}
