/*
 * Click handler that starts an audio call back to the "from" number carried in the details
 * screen's intent.
 */
package net.weltedor.vaya.features.voicemail;

import android.content.Context;
import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Calls the sender of the message back.
 */
class CallNumberClickListener implements View.OnClickListener {
    final MessageDetails activity;
    final Context context;

    CallNumberClickListener(MessageDetails activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String from = activity.getIntent().getStringExtra("from");
        // The number serves as both the user part and the display name.
        SipUri uri = SipUri.create(from, from);
        VippieApplication.startCall(context, uri, SipCall.TYPE_AUDIO);
        // Released right after startCall returns; this listener keeps no reference to it.
        uri.release();
    }
}
