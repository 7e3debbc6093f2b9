package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Opens chat to the user and host fixed at construction; the other two URI parts are empty
 * strings.
 */
class SipChatClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final String user;
    final String host;

    SipChatClickListener(ContactInfoActivity activity, String user, String host) {
        this.activity = activity;
        this.user = user;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SipUri uri = SipUri.create(user, "", host, "");
        VippieApplication.openMessaging(activity.context, uri, 1);
    }
}
