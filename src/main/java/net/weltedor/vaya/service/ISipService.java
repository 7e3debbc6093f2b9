package net.weltedor.vaya.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP service as a binder interface: PJSIPManager's API under the transaction names of
 * SipServiceStub. Each method notes what it does.
 */
public interface ISipService extends IInterface {

    /** Register the account (PJSIPManager.register). */
    void register(String user, String password, String domain, int port, String authUser, String displayName, boolean publishPresence, boolean autoAnswer) throws RemoteException;

    /** Unregister. */
    void unregister() throws RemoteException;

    /** Registration state: 0 none, -1 pending, else the SIP code. */
    int getState() throws RemoteException;

    /** Make a call; returns its id or -1. */
    int makeCall(String uri, boolean encrypt) throws RemoteException;

    /** Make a call to the parking with the off-net flag; returns its id or -1. */
    int makeCallToParking(String uri, boolean encrypt, String offnet) throws RemoteException;

    /** Hang up. */
    void hangupCall(int callId) throws RemoteException;

    /** Answer (200). */
    void acceptCall(int callId, boolean video) throws RemoteException;

    /** The registered account's name. */
    String getAccountName(int accountId) throws RemoteException;

    /** Reject (486). */
    void rejectCall(int callId) throws RemoteException;

    /** Send a SIP INFO; false when refused. */
    boolean sendInfo(String message, String to, String header, String messageId) throws RemoteException;

    /** Send a SIP MESSAGE; false when refused. */
    boolean sendMessage(String message, String to, String messageId, String body, String confirmationId) throws RemoteException;

    /** Send DTMF digits. */
    void dialDTMF(int callId, String digits, int duration) throws RemoteException;

    /** Hold or resume. */
    void setCallHold(int callId, boolean hold) throws RemoteException;

    /** Video on or off. */
    void setCallVideo(int callId, boolean video) throws RemoteException;

    /** Add to the conference. */
    void addToConference(int callId) throws RemoteException;

    /** Remove from the conference. */
    void removeFromConference(int callId) throws RemoteException;

    /** Blind transfer. */
    void transferCall(int callId, String uri) throws RemoteException;

    /** Attended transfer. */
    void transferCalls(int firstCallId, int secondCallId) throws RemoteException;

    /** The call's quality, -1 when unknown. */
    float getCallQuality(int callId) throws RemoteException;

    /** Microphone on or off. */
    void setMicState(int callId, boolean on) throws RemoteException;

    /** Microphone state. */
    boolean getMicState(int callId) throws RemoteException;

    /** Speaker on or off. */
    void setSpeakerState(boolean on) throws RemoteException;

    /** Stack initialised. */
    boolean isRunning() throws RemoteException;

    /** App moved to or from the background. */
    void setBackground(boolean background) throws RemoteException;

    /** Tunnel port. */
    void setTunnelPort(int port) throws RemoteException;

    /** Tunnel address. */
    void setTunnelIp(String ip) throws RemoteException;

    /** Codec priority. */
    void setCodecPriority(String codec, int samplingRate, int priority) throws RemoteException;

    /** Publish own presence. */
    int publishMyPresence(int status, String note) throws RemoteException;

    /** Subscribe to a contact's presence. */
    int subscribeForPresence(String uri, boolean subscribe) throws RemoteException;

    /** Answer a presence subscription request. */
    int sendPresenceSubscribeRequestResponse(String uri, boolean accept) throws RemoteException;

    /** Subscribe to a presence list. */
    int rlmiSubscribeToList(String uri) throws RemoteException;

    /** Unsubscribe from a presence list. */
    int rlmiUnsubscribeFromList(String uri) throws RemoteException;
}
