/*
 * Click listener that starts a call to the login and display name captured at construction. It
 * logs the target, builds the SipUri the way SmsClickListener does, and passes 2 as the last
 * argument.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

class VideoCallClickListener implements View.OnClickListener {
    final UserAddActivity activity;
    final String login;
    final String displayName;

    VideoCallClickListener(UserAddActivity activity, String login, String displayName) {
        this.activity = activity;
        this.login = login;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("Call video na :" + login + " " + displayName);
        VippieApplication.startCall(activity.context, SipUri.create(login, "", displayName, ""), 2);
    }
}
