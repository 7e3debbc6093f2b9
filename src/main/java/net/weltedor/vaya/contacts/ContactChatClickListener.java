package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Does the same as SipChatClickListener: opens chat to a URI built from the stored user and
 * display name.
 */
class ContactChatClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final String user;
    final String displayName;

    ContactChatClickListener(ContactInfoActivity activity, String user, String displayName) {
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
