package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Starts a call of type 1 to the URI of the stored user and display name, other parts empty.
 */
class SipDialClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final String user;
    final String displayName;

    SipDialClickListener(ContactInfoActivity activity, String user, String displayName) {
        this.activity = activity;
        this.user = user;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        SipUri uri = SipUri.create(user, "", displayName, "");
        VippieApplication.startCall(activity.context, uri, 1);
    }
}
