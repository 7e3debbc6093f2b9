package net.weltedor.vaya.registration.intro;

import android.view.View;

/**
 * Tapping the name field opens the name dialog through showNameDialog.
 */
class NameFieldClickListener implements View.OnClickListener {

    final RegistrationFragment fragment;

    NameFieldClickListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showNameDialog();
    }
}
