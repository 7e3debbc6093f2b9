/*
 * Turns the what code of each message sent to the fragment's handler into a UI action. 200
 * advances to the next page, 410 shows a wrong-email toast, and 409 handles an email already in
 * use. Other codes are ignored.
 */
package net.weltedor.vaya.registration.intro;

import android.os.Handler;
import android.os.Message;

import net.weltedor.vaya.R;

class ProfileHandler extends Handler {

    final RegistrationFragment fragment;

    ProfileHandler(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200: {
                fragment.onNext();
                break;
            }
            case 410: {
                fragment.showToast(R.string.profile_error_email_wrong);
                break;
            }
            case 409: {
                // Only this branch checks attached, because it writes to views. It clears the
                // email field and the dialog's email, then reopens the suggestions dialog.
                if (fragment.attached) {
                    fragment.emailField.setText(null);
                    if (fragment.emailSuggestions != null) {
                        fragment.emailSuggestions.setEmail(null);
                    }
                    fragment.setSuggestionsShown(true);
                    fragment.showToast(R.string.profile_error_email_used);
                }
                break;
            }
        }
    }
}
