/*
 * Click listener that keeps the activity it was built with and calls finish on it, whatever view
 * was clicked.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

/**
 * Closes the activity on any click.
 */
class ContactInfoFinishClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;

    ContactInfoFinishClickListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
