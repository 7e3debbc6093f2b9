/*
 * Click handler for the help screen. It hands a view intent for the fixed address to the system,
 * so whichever browser or app claims that address opens the page.
 */
package net.weltedor.vaya.dialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's Facebook page in the browser.
 */
class FacebookClickListener implements View.OnClickListener {

    static final String FACEBOOK_URL = "https://api.example/social/facebook";

    final HelpActivity activity;

    FacebookClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)));
    }
}
