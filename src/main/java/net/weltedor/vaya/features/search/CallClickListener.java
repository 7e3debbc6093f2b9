package net.weltedor.vaya.features.search;

import android.view.View;

import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

/**
 * Free voice call to the found user.
 */
class CallClickListener implements View.OnClickListener {
    final UserAddActivity activity;
    final String na;
    final String displayName;

    CallClickListener(UserAddActivity activity, String na, String displayName) {
        this.activity = activity;
        this.na = na;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("Call na :" + na + " " + displayName);
        VippieApplication.startCall(activity.context, SipUri.create(na, "", displayName, ""), 1);
    }
}
