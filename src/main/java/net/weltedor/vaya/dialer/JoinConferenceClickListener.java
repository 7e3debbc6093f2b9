/*
 * Passes the content's conferenceCalls to the call controller as they stand at the moment of the
 * tap. A controller exception is logged, and the tap then does nothing more.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import com.jalvatra.util.AppLog;

/**
 * Joins the calls of the last snapshot into a conference.
 */
class JoinConferenceClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    JoinConferenceClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.callController.joinConference(owner.conferenceCalls);
        } catch (Exception e) {
            AppLog.warn("ContentViewActiveCall error joining conference: " + e);
        }
    }
}
