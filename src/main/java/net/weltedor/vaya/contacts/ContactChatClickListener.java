package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Does the same as SipChatClickListener: opens chat to a URI built from the stored user and host.
 */
class ContactChatClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final String user;
    final String host;

    ContactChatClickListener(ContactInfoActivity activity, String user, String host) {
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
