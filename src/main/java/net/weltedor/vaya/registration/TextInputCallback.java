/*
 * Wraps a DialogListener so a dialog action also delivers the current text of an EditText.
 */
package net.weltedor.vaya.registration;

import android.widget.EditText;

import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

final class TextInputCallback implements DialogListener {
	final EditText textField;
	final DialogListener callback;

	TextInputCallback(EditText textField, DialogListener callback) {
		this.textField = textField;
		this.callback = callback;
	}

	@Override
	public void onDialogAction(RegistrationDialog d, Object... args) {
		// Text is read at action time, so edits after construction are passed, and any incoming
		// args are replaced by it.
		final String text = textField.getText().toString();
		callback.onDialogAction(d, text);
	}
}
