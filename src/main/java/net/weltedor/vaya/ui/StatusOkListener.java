/*
 * OK handler of the status dialog; it holds the input and the field it copies into.
 */
package net.weltedor.vaya.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import net.weltedor.vaya.features.profile.MyProfileActivity;

/**
 * Takes the typed status into the target field and saves it.
 */
class StatusOkListener implements DialogInterface.OnClickListener {

    final EditText input;
    final EditText target;

    StatusOkListener(EditText input, EditText target) {
        this.input = input;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed once, so the field and the saved status always match; an empty status is
        // accepted.
        String status = input.getText().toString().trim();
        target.setText(status);
        MyProfileActivity.saveStatus(status);
    }
}
