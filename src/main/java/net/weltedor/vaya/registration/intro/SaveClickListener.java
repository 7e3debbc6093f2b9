/*
 * On save, copies the typed name into the profile. A changed profile is sent through RegisterTask;
 * otherwise the email goes to settings and the next page opens. Nothing happens while profile is
 * null.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final RegistrationFragment fragment;

    SaveClickListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.profile != null) {
            fragment.profile.setName(fragment.getNameText());
            if(fragment.profile.isChanged()) {
                new RegisterTask(fragment).execute();
            } else {
                fragment.saveEmail();
                fragment.onNext();
            }
        }
    }
}
