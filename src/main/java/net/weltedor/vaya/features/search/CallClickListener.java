/*
 * Click handler bound for a found user. It starts a call to that user's login and shows the
 * display name.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

/**
 * Free voice call to the found user.
 */
class CallClickListener implements View.OnClickListener {
    final UserAddActivity activity;
    final String login;
    final String displayName;

    CallClickListener(UserAddActivity activity, String login, String displayName) {
        this.activity = activity;
        this.login = login;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("Call na :" + login + " " + displayName);
        // The SIP URI is built from the login and the display name, with the other parts left
        // empty. The final argument is passed to startCall as given.
        VippieApplication.startCall(activity.context, SipUri.create(login, "", displayName, ""), 1);
    }
}
