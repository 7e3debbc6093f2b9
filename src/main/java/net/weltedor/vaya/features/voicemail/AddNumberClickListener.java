/*
 * Click handler that opens the contact for the sender number stored in the details screen's "from"
 * intent extra.
 */
package net.weltedor.vaya.features.voicemail;

import android.view.View;

/**
 * Opens the contact editor for the sender.
 */
class AddNumberClickListener implements View.OnClickListener {
    final MessageDetails activity;

    AddNumberClickListener(MessageDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openContact(activity.getIntent().getStringExtra("from"));
    }
}
