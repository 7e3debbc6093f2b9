package net.weltedor.vaya.contacts;

import android.view.View;

/**
 * Closes the activity on any click.
 */
class FinishClickListener2 implements View.OnClickListener {
    final ContactInfoActivity activity;

    FinishClickListener2(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
