/*
 * Handles OK in set mode, where no old password is asked for. An invalid password shows the
 * requirement hint, and a mismatch shows the mismatch message. Otherwise setPassword is called and
 * the dialog closes.
 */
package net.weltedor.vaya.features.profile.dialogs;

import android.view.View;
import android.view.View.OnClickListener;

import net.weltedor.vaya.R;
import net.weltedor.vaya.util.PasswordValidator;

class SetPasswordClickListener implements OnClickListener {

    final SetPasswordDialog owner;
    
    SetPasswordClickListener(SetPasswordDialog owner){
        this.owner = owner;
    }

    public void onClick(View v) {
        String pass = owner.passwordField.getText().toString();
        String confirmPass = owner.confirmField.getText().toString();
        // Validity is checked before matching, so a short but matching pair still gets the
        // requirement hint.
        if (!PasswordValidator.isValid(pass)) {
            owner.setErrorText(owner.getPasswordHint());
        } else if (!owner.passwordsMatch(pass, confirmPass)) {
            owner.setErrorMessage(R.string.passwords_mismatch);
        } else {
            owner.profile.setPassword(pass);
            owner.dismiss();
        }

    }

}
