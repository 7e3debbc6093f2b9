/*
 * Adds email rules to TextValidationWatcher for the email dialog's input field. A valid address
 * clears the hint and enables OK. An invalid one shows a hint and disables OK. Validity is decided
 * entirely by EmailValidator.
 */
package net.weltedor.vaya.features.profile.dialogs;

import android.content.Context;
import android.widget.EditText;

import net.weltedor.vaya.util.EmailValidator;
import net.weltedor.vaya.util.TextValidationWatcher;

class EmailValidationWatcher extends TextValidationWatcher {

    final SetEmailDialog owner;
    
    EmailValidationWatcher(SetEmailDialog owner, Context context) {
        super(context);
    this.owner = owner;
    }

    @Override
    protected int getMaxLength() {
        return -1;
    }

    @Override
    public EditText getInputField() {
        return owner.emailField;
    }

    @Override
    public boolean isValid(String s) {
        return EmailValidator.isValid(s);
    }

    @Override
    public void onValid() {
        owner.hintView.setText("");
        owner.okButton.setEnabled(true);
    }

    @Override
    public void onInvalid() {
        owner.hintView.setText("Plese enter valid email address");
        owner.okButton.setEnabled(false);
    }
}
