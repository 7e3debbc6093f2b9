/*
 * Click listener that starts a call of type 2 to a SIP URI built from the stored user and display
 * name, with the other two URI parts left empty.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

class SipVideoClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final String user;
    final String displayName;

    SipVideoClickListener(ContactInfoActivity activity, String user, String displayName) {
        this.activity = activity;
        this.user = user;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        VippieApplication.startCall(activity.context, SipUri.create(user, "", displayName, ""), 2);
    }
}
