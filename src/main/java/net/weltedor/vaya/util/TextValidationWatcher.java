/*
 * A subclass supplies the field, the length limit, the check and the two reactions.
 * afterTextChanged first enforces the limit, then calls exactly one of onValid or onInvalid.
 */
package net.weltedor.vaya.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Checks a field's text after every change and reports valid or invalid. A maximum length above
 * zero cuts longer text; zero or less means no limit.
 */
public abstract class TextValidationWatcher implements TextWatcher {

    protected final Context context;

    public TextValidationWatcher(Context context) {
        this.context = context;
    }

    protected abstract int getMaxLength();

    /**
     * Must be the field this watcher is attached to; otherwise the cut text lands elsewhere and
     * the re-check never runs.
     */
    public abstract EditText getInputField();

    public abstract boolean isValid(String text);

    public abstract void onValid();

    public abstract void onInvalid();

    /**
     * Empty because all work happens once the edit is complete.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int max = getMaxLength();
        // With max 5 and text "abcdef", the field is set to "abcde" and no verdict is given for
        // the six-character text.
        if (max > 0 && s.length() > max) {
            // Changing the text calls this watcher again with the shortened text.
            EditText field = getInputField();
            field.setText(s.subSequence(0, max));
            // setText moves the caret to the start, so it is put back after the last kept
            // character.
            field.setSelection(max);
            return;
        }
        if (isValid(s.toString())) {
            onValid();
        } else {
            onInvalid();
        }
    }
}
