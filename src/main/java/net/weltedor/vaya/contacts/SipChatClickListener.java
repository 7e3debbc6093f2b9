package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Opens chat to the user and display name fixed at construction; the other two URI parts are
 * empty strings.
 */
class SipChatClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final String user;
    final String displayName;

    SipChatClickListener(ContactInfoActivity activity, String user, String displayName) {
        this.activity = activity;
        this.user = user;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        SipUri uri = SipUri.create(user, "", displayName, "");
        VippieApplication.openMessaging(activity.context, uri, 1);
    }
}
