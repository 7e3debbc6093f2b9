package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Passes the URI of the stored user and host, other parts empty, to dial rather than startCall.
 */
class SipDialClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final String user;
    final String host;

    SipDialClickListener(ContactInfoActivity activity, String user, String host) {
        this.activity = activity;
        this.user = user;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SipUri uri = SipUri.create(user, "", host, "");
        VippieApplication.startCall(activity.context, uri, 1);
    }
}
