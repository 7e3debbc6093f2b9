/*
 * Serves ISipService inside the process that runs the SIP stack, extending SipServiceStub, whose
 * transaction codes SipServiceProxy sends. Most calls go to static PJSIPManager methods;
 * microphone and speaker calls go to the CallManager passed in at construction. Methods that wrap
 * PJSIPManager in a try block stop a SipException from reaching the caller: void ones log it under
 * their own name and return normally, and returning ones log it and answer -1 or false.
 * Unregister, state, conference, tunnel, codec and presence calls are forwarded with no handling
 * of their own.
 */
package net.weltedor.vaya.service;

import com.jalvatra.sip.CallManager;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.service.sip.PJSIPManager;
import net.weltedor.vaya.service.sip.SipException;

/**
 * The SIP service in this process: each ISipService call goes to PJSIPManager, the microphone and
 * speaker calls to the CallManager. A SipException is logged and answered with false or -1.
 */
public class PJSIPServiceStub extends SipServiceStub {

    /**
     * Receives only the microphone and speaker calls; every other method goes to PJSIPManager.
     */
    private final CallManager callManager;
    private boolean background;

    public PJSIPServiceStub(CallManager callManager) {
        this.callManager = callManager;
    }

    @Override
    public void register(String user, String password, String domain, int port, String authUser, String displayName,
            boolean publishPresence, boolean autoAnswer) {
        try {
            // A failed registration is logged and the method returns normally, so a caller learns
            // the outcome from getState rather than from an exception.
            PJSIPManager.register(user, password, domain, port, authUser, displayName, publishPresence, autoAnswer);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: register", e);
        }
    }

    @Override
    public void unregister() {
        PJSIPManager.unregister();
    }

    @Override
    public int getState() {
        return PJSIPManager.getRegistrationState();
    }

    @Override
    public int makeCall(String uri, boolean encrypt) {
        try {
            // Passes PJSIPManager's call id through; on SipException the interface's failure value
            // -1 is returned instead.
            return PJSIPManager.makeCall(uri, encrypt);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: makeCall", e);
            return -1;
        }
    }

    @Override
    public int makeCallToParking(String uri, boolean encrypt, String offnet) {
        try {
            // Same contract as makeCall, with the off-net value passed along.
            return PJSIPManager.makeCallToParking(uri, encrypt, offnet);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: makeCallToParking", e);
            return -1;
        }
    }

    @Override
    public void hangupCall(int callId) {
        try {
            // A failure here is logged, and the caller gets a normal return.
            PJSIPManager.hangupCall(callId);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: hangupCall", e);
        }
    }

    @Override
    public void acceptCall(int callId, boolean video) {
        try {
            PJSIPManager.acceptCall(callId, video);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: acceptCall", e);
        }
    }

    /** PJSIPManager keeps no account names, so there is none to give. */
    @Override
    public String getAccountName(int accountId) {
        return null;
    }

    @Override
    public void rejectCall(int callId) {
        try {
            PJSIPManager.rejectCall(callId);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: rejectCall", e);
        }
    }

    @Override
    public boolean sendInfo(String message, String to, String header, String messageId) {
        try {
            // true means only that PJSIPManager.sendInfo returned without throwing SipException;
            // no delivery result is awaited here.
            PJSIPManager.sendInfo(message, to, header, messageId);
            return true;
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: sendInfo", e);
            return false;
        }
    }

    @Override
    public boolean sendMessage(String message, String to, String messageId, String body, String confirmationId) {
        try {
            // Same rule as sendInfo: true only means no SipException was thrown.
            PJSIPManager.sendMessage(message, to, messageId, body, confirmationId);
            return true;
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: sendMessage", e);
            return false;
        }
    }

    @Override
    public void dialDTMF(int callId, String digits, int duration) {
        try {
            PJSIPManager.dialDTMF(callId, digits, duration);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: dialDTMF", e);
        }
    }

    @Override
    public void setCallHold(int callId, boolean hold) {
        try {
            PJSIPManager.setCallHold(callId, hold);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: setCallHold", e);
        }
    }

    @Override
    public void setCallVideo(int callId, boolean video) {
        try {
            PJSIPManager.setCallVideo(callId, video);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: setCallVideo", e);
        }
    }

    @Override
    public void addToConference(int callId) {
        PJSIPManager.addToConference(callId);
    }

    @Override
    public void removeFromConference(int callId) {
        PJSIPManager.removeFromConference(callId);
    }

    @Override
    public void transferCall(int callId, String uri) {
        try {
            PJSIPManager.transferCall(callId, uri);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: transferCall", e);
        }
    }

    @Override
    public void transferCalls(int firstCallId, int secondCallId) {
        try {
            // Both call ids go to PJSIPManager in the order they were given.
            PJSIPManager.transferCalls(firstCallId, secondCallId);
        } catch (SipException e) {
            AppLog.error("PJSIPServiceStub: transferCalls", e);
        }
    }

    /** PJSIPManager reports no call quality. */
    @Override
    public float getCallQuality(int callId) {
        return -1f;
    }

    @Override
    public void setMicState(int callId, boolean on) {
        // Microphone state is kept by the CallManager per call id; PJSIPManager is not involved.
        callManager.setMicState(callId, on);
    }

    @Override
    public boolean getMicState(int callId) {
        return callManager.getMicState(callId);
    }

    @Override
    public void setSpeakerState(boolean on) {
        // The speaker is a single device setting, so no call id is taken.
        callManager.setSpeakerState(on);
    }

    @Override
    public boolean isRunning() {
        // Reports whether the stack is initialised, which is separate from registration; getState
        // gives the registration state.
        return PJSIPManager.isInitialized();
    }

    @Override
    public void setBackground(boolean background) {
        // The flag is kept in this object and logged; nothing here passes it on to PJSIPManager.
        this.background = background;
        AppLog.debug("PJSIPServiceStub: background=" + this.background);
    }

    @Override
    public void setTunnelPort(int port) {
        // Tunnel port and address are set by separate calls, each forwarded as given.
        PJSIPManager.setTunnelPort(port);
    }

    @Override
    public void setTunnelIp(String ip) {
        PJSIPManager.setTunnelIp(ip);
    }

    @Override
    public void setCodecPriority(String codec, int samplingRate, int priority) {
        // Forwarded as given; how codecs are ranked by priority is up to PJSIPManager.
        PJSIPManager.setCodecPriority(codec, samplingRate, priority);
    }

    @Override
    public int publishMyPresence(int status, String note) {
        // Presence methods return PJSIPManager's int unchanged, with no error handling here.
        return PJSIPManager.publishMyPresence(status, note);
    }

    @Override
    public int subscribeForPresence(String uri, boolean subscribe) {
        return PJSIPManager.subscribeForPresence(uri, subscribe);
    }

    @Override
    public int sendPresenceSubscribeRequestResponse(String uri, boolean accept) {
        return PJSIPManager.sendPresenceSubscribeRequestResponse(uri, accept);
    }

    @Override
    public int rlmiSubscribeToList(String uri) {
        return PJSIPManager.rlmiSubscribeToList(uri);
    }

    @Override
    public int rlmiUnsubscribeFromList(String uri) {
        return PJSIPManager.rlmiUnsubscribeFromList(uri);
    }
}
