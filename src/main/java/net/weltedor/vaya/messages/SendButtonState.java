/*
 * Enables a button only while all watched fields hold non-blank text, checking again after every
 * edit; with no fields watched the button is enabled.
 */
package net.weltedor.vaya.messages;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a button enabled while every watched field holds more than blanks.
 */
class SendButtonState implements TextWatcher {

    private final View button;
    private final List<TextView> fields = new ArrayList<TextView>();

    SendButtonState(View button) {
        this.button = button;
        // Sets the state at once: enabled, since no field is watched yet.
        update();
    }

    void watch(TextView field) {
        // A field watched twice still gets one listener, so each edit triggers one update.
        if (!fields.contains(field)) {
            fields.add(field);
            field.addTextChangedListener(this);
        }
        update();
    }

    void unwatch(TextView field) {
        // Only a watched field loses the listener; unwatching an unknown field just recomputes.
        if (fields.remove(field)) {
            field.removeTextChangedListener(this);
        }
        update();
    }

    private void update() {
        boolean enabled = true;
        for (TextView field : fields) {
            // Blank means whitespace only: "  " disables the button, " a " enables it.
            enabled &= field.getText().toString().trim().length() > 0;
        }
        button.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
