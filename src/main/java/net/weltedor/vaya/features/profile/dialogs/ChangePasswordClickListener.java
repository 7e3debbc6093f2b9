/*
 * Checks the change-password form in a fixed order and writes the first failing rule to the
 * dialog's hint. Only when every check passes does it call changePassword on the listener and
 * close the dialog.
 */
package net.weltedor.vaya.features.profile.dialogs;

import android.view.View;
import android.view.View.OnClickListener;

import net.weltedor.vaya.R;
import net.weltedor.vaya.util.PasswordValidator;
import net.weltedor.vaya.util.StringUtils;

class ChangePasswordClickListener implements OnClickListener {

    final SetPasswordDialog owner;
    
    ChangePasswordClickListener(SetPasswordDialog owner){
        this.owner = owner;
    }
    
    public void onClick(View v) {
        String oldPass = owner.oldPasswordField.getText().toString();
        String newPass = owner.passwordField.getText().toString();
        String confirmPass = owner.confirmField.getText().toString();

        // The order is: old password present, new password present, new password valid,
        // confirmation present, passwords match. For example, an empty old field together with a
        // short new one reports only the old-password message.
        if (StringUtils.isEmpty(oldPass)) {
            owner.setErrorText(owner.activity.getString(R.string.please_enter_your_old_password));
        } else if (StringUtils.isEmpty(newPass)) {
            owner.setErrorMessage(R.string.new_password_field_cannot_be_blank_);
        } else if (!PasswordValidator.isValid(newPass)) {
            owner.setErrorText(owner.getPasswordHint());
        } else if (StringUtils.isEmpty(confirmPass)) {
            // An empty confirmation reuses the blank new-password message instead of a separate
            // text.
            owner.setErrorMessage(R.string.new_password_field_cannot_be_blank_);
        } else if (!owner.passwordsMatch(newPass, confirmPass)) {
            owner.setErrorMessage(R.string.new_passwords_mismatch);
        } else {
            owner.profile.changePassword(oldPass, newPass);
            owner.dismiss();
        }
    }

}
