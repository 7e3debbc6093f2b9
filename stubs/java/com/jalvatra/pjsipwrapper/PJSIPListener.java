package com.jalvatra.pjsipwrapper;

/**
 * Stand-in for the native SIP stack's callback interface: the events the stack reports.
 */
public interface PJSIPListener {

    void onRegistrationStateChanged(int accId, int state, String info);

    void onIncomingCall(int callId, String from, boolean isAutoAccept);

    void onCallStateChanged(int callId, int state, int statusCode, String statusInfo);

    void onMessageReceived(String from, String contentType, String body, String messageId);

    void onMessageSendStatus(String uri, String confirmationId, int code);

    void onMediaStateChanged(int callId, int state);

    void onVideoModeChanged(int callId, int newMode);

    void onRemoteVideoOffer(int callId);

    void onMessageWaiting(int index, String message);

    void onPresenceChanged(String sipUri, int state, String statusInfo);

    void onPresenceSubscriptionRequest(String sipUri);

    void onPresenceNotify(String contentType, String content);

    void onInfoMessage(String message);
}
