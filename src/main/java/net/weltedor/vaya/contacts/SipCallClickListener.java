package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Starts a call of type 1 to the stored user and display name, with empty strings for the other
 * URI parts.
 */
class SipCallClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final String user;
    final String displayName;

    SipCallClickListener(ContactInfoActivity activity, String user, String displayName) {
        this.activity = activity;
        this.user = user;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        VippieApplication.startCall(activity.context, SipUri.create(user, "", displayName, ""), 1);
    }
}
