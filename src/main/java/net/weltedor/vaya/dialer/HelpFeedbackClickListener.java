/*
 * Click handler for the help screen. It opens FeedbackActivity with a plain explicit intent that
 * carries no extras.
 */
package net.weltedor.vaya.dialer;

import android.content.Intent;
import android.view.View;

class HelpFeedbackClickListener implements View.OnClickListener {

    final HelpActivity activity;

    HelpFeedbackClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
