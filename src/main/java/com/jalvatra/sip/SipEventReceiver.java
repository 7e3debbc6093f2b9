/*
 * Turns the stack's broadcasts into calls on SipService. It keeps only actions that carry the
 * shared prefix, removes the prefix to get the event name, reads that event's extras and calls the
 * matching handler. A receiver registered without a handler runs on the main thread, so the
 * handlers and the listeners they reach run there too.
 */
package com.jalvatra.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.AppLog;

/**
 * Receives the stack's broadcasts (PJSIPEventBroadcaster) and hands each to the SIP service.
 */
class SipEventReceiver extends BroadcastReceiver {

    private final SipService sipService;

    SipEventReceiver(SipService sipService) {
        this.sipService = sipService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The prefix check also protects the substring below; other actions are dropped without a
        // log entry.
        if (action == null || !action.startsWith(SipService.ACTION_PREFIX)) {
            return;
        }
        String event = action.substring(SipService.ACTION_PREFIX.length());
        // Read once for every event; events that carry no call id get -1.
        int callId = intent.getIntExtra("EXTRA_CALL_ID", -1);
        if ("REGSTATE_CHANGED".equals(event)) {
            // A missing state reads as 0, and the info text may be null.
            sipService.onRegistrationState(intent.getIntExtra("EXTRA_REGSTATE", 0), intent.getStringExtra("EXTRA_REGSTATE_INFO"));
        } else if ("INCOMING_CALL".equals(event)) {
            sipService.onIncomingCall(callId, intent.getStringExtra("EXTRA_URI"));
            // In this broadcast the key holds the auto-accept flag as a boolean.
            if (intent.getBooleanExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", false)) {
                // The lookup runs after onIncomingCall has put the call in the table, so that
                // order must stay. The answer here is audio only, even when video was offered.
                for (SipCall call : sipService.getCalls()) {
                    if (call.getCallId() == callId) {
                        sipService.acceptCall(call, false);
                    }
                }
            }
        } else if ("CALLSTATE_CHANGED".equals(event)) {
            // Raw invite state and SIP status; SipService maps them to call states and ignores
            // unknown invite states.
            sipService.onCallState(callId, intent.getIntExtra("EXTRA_CALLSTATE", 0), intent.getIntExtra("EXTRA_STATUS", 0));
        } else if ("MEDIASTATE_CHANGED".equals(event)) {
            // Only the audio media state is read; it drives the call's hold flags.
            sipService.onMediaState(callId, intent.getIntExtra("EXTRA_AUDIO_MEDIA_STATE", 0));
        } else if ("VIDEOMODE_CHANGED".equals(event)) {
            // In this broadcast the key holds the video mode as an int.
            sipService.onVideoMode(callId, intent.getIntExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", 0));
        } else if ("INTENT_REMOTE_VIDEO_OFFER".equals(event)) {
            sipService.onRemoteVideoOffer(callId);
        } else if ("MESSAGE_RECEIVED".equals(event)) {
            // Any of these extras may be null; SipService parses the sender before passing the
            // message on.
            sipService.onMessageReceived(intent.getStringExtra("EXTRA_MESSAGE_FROM"), intent.getStringExtra("EXTRA_CONTENT_TYPE"),
                    intent.getStringExtra("EXTRA_MESSAGE_BODY"), intent.getStringExtra("EXTRA_MESSAGE_ID"));
        } else if ("MESSAGE_SEND_STATUS".equals(event)) {
            // The confirmation id is what SipMessageManager matches against the ids of messages it
            // sent; the status defaults to 0 when missing.
            sipService.onMessageSendStatus(intent.getStringExtra("EXTRA_MESSAGE_TO"),
                    intent.getStringExtra("EXTRA_MESSAGE_CONFIRMATION_ID"), intent.getIntExtra("EXTRA_STATUS", 0));
        } else if ("MWI".equals(event)) {
            sipService.onMessageWaiting(intent.getStringExtra("EXTRA_MESSAGE_BODY"));
        } else if ("SIP_PRESENCE".equals(event)) {
            // Contact URI, numeric state and note go on to the presence service.
            sipService.onPresence(intent.getStringExtra("EXTRA_URI"), intent.getIntExtra("EXTRA_STATUS", 0),
                    intent.getStringExtra("EXTRA_STATUS_INFO"));
        } else if ("SIP_PRESENCE_SUBSCRIPTION_REQUEST".equals(event)) {
            sipService.onPresenceSubscriptionRequest(intent.getStringExtra("EXTRA_URI"));
        } else if ("SIP_PRESENCE_NOTIFY".equals(event)) {
            sipService.onPresenceNotify(intent.getStringExtra("EXTRA_CONTENT_TYPE"), intent.getStringExtra("EXTRA_CONTENT"));
        } else if ("SIP_INFO_MSG".equals(event)) {
            // INFO bodies come without a sender, so later listeners receive null as the sender.
            sipService.onInfo(intent.getStringExtra("EXTRA_SIP_INFO_BODY"));
        } else {
            // Reached only by an action with the prefix whose name is not handled above.
            AppLog.warn("SipEventReceiver: unknown event " + action);
        }
    }
}
