/*
 * Click listener that opens messaging for the login and display name captured at construction. It
 * builds a SipUri from them with empty strings in the other two slots and passes the activity's
 * context and 1.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

class SmsClickListener implements View.OnClickListener {
    final UserAddActivity activity;
    final String login;
    final String displayName;

    SmsClickListener(UserAddActivity activity, String login, String displayName) {
        this.activity = activity;
        this.login = login;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("Sms na :" + login + " " + displayName);
        // Opens the conversation with the user, as SipChatClickListener does.
        VippieApplication.openMessaging(activity.context, SipUri.create(login, "", displayName, ""), 1);
    }
}
