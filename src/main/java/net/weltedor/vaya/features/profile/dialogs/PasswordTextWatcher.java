/*
 * Watches the new password field. At six or more characters it enables the confirm field and
 * clears the hint. Below six it disables confirmation and shows the requirement hint again.
 */
package net.weltedor.vaya.features.profile.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {

    final SetPasswordDialog owner;
    
    PasswordTextWatcher(SetPasswordDialog owner){
        this.owner = owner;
    }
    
    public void onTextChanged(CharSequence chars, int start, int before, int count) {

        int pwdLength = chars.length();

        // Six matches the value put into the hint by SetPasswordDialog.getPasswordHint; both are
        // literal 6 and must change together. With five characters, confirm stays disabled; the
        // sixth enables it.
        if (pwdLength >= 6) {
            owner.confirmField.setEnabled(true);
            owner.setErrorText("");
        } else {
            owner.confirmField.setEnabled(false);
            owner.setErrorText(owner.getPasswordHint());
        }
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public void afterTextChanged(Editable arg0) {
    }

}
