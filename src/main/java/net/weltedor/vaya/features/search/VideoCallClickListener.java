package net.weltedor.vaya.features.search;

import android.view.View;

import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

class VideoCallClickListener implements View.OnClickListener {
    final UserAddActivity activity;
    final String na;
    final String displayName;

    VideoCallClickListener(UserAddActivity activity, String na, String displayName) {
        this.activity = activity;
        this.na = na;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("Call video na :" + na + " " + displayName);
        // Starts a connection to a SIP URI built from the number and display name. The last
        // argument is 2, the same value SmsClickListener passes.
        VippieApplication.startCall(activity.context, SipUri.create(na, "", displayName, ""), 2);
    }
}
