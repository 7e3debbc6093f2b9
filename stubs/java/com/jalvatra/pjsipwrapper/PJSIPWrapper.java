package com.jalvatra.pjsipwrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native SIP stack (PJSIP) and the SIP server behind it. It keeps accounts, calls,
 * subscriptions and published presence in memory and answers through the listener as a server
 * would: registration, call progress (calling, ringing, confirmed), hang-up, hold, video,
 * transfer, message delivery status and presence. The events are posted on the main looper after
 * the call that caused them has returned. The simulate* methods let a host (a test, the start)
 * make an incoming call, message or SIP INFO arrive.
 */
public final class PJSIPWrapper {

    // pjsip_inv_state values
    private static final int CALL_CALLING = 1;
    private static final int CALL_EARLY = 3;
    private static final int CALL_CONNECTING = 4;
    private static final int CALL_CONFIRMED = 5;
    private static final int CALL_DISCONNECTED = 6;

    // pjsua_call_media_status values
    private static final int MEDIA_ACTIVE = 1;
    private static final int MEDIA_LOCAL_HOLD = 2;

    private static final int STATUS_OK = 0;
    private static final int STATUS_EINVAL = 70004;

    /**
     * Every event is posted to the main looper, so listeners run on the main thread; PJSIP's own
     * callbacks come on the stack's worker threads.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static PJSIPListener listener;

    private static boolean running;
    private static int nextAccountId;
    private static int nextCallId;
    private static int nextMessageId;

    /** account id to its From URI */
    private static final Map<Integer, String> accounts = new LinkedHashMap<Integer, String>();
    /** call id to remote URI */
    private static final Map<Integer, String> calls = new HashMap<Integer, String>();
    private static final Set<Integer> confirmedCalls = new HashSet<Integer>();
    private static final Set<Integer> conference = new HashSet<Integer>();
    /** ringing calls whose offer carries video */
    private static final Set<Integer> videoOffers = new HashSet<Integer>();
    /** own address (user@domain) to [status, note] of the published presence */
    private static final Map<String, Object[]> presence = new HashMap<String, Object[]>();
    private static final Set<String> subscriptions = new HashSet<String>();
    private static final Set<String> presenceLists = new HashSet<String>();
    private static final Map<String, String> settings = new HashMap<String, String>();
    /** what the server has received: "MESSAGE uri content-type\nbody", "INFO uri content-type\nbody" "DTMF callId digits" and "REFER callId uri" */
    private static final List<String> requests = new ArrayList<String>();

    private PJSIPWrapper() {
    }

    public static int create() {
        return STATUS_OK;
    }

    public static synchronized void setListener(PJSIPListener aListener) {
        listener = aListener;
    }

    /**
     * These setters only fill the settings map and change nothing in how this stub behaves,
     * whereas a native stack applies its proxy, STUN, codec, echo and tunnel settings.
     */
    public static synchronized void setOutboundProxy(String proxy) {
        settings.put("outboundProxy", proxy);
    }

    public static synchronized void setStunServer(String server) {
        settings.put("stunServer", server);
    }

    public static synchronized void setIceEnabled(boolean enabled) {
        settings.put("ice", String.valueOf(enabled));
    }

    public static synchronized void setTurnServer(boolean enabled, String server, String realm, String username, String password) {
        // The password is ignored here, though a TURN server needs it to authenticate; a disabled
        // TURN server stores null.
        settings.put("turn", enabled ? server + " " + realm + " " + username : null);
    }

    public static synchronized void setTransportSecurity(int streamMode, int signalMode, String validationPath) {
        settings.put("security", streamMode + "/" + signalMode + " " + validationPath);
    }

    public static synchronized void setUserAgent(String userAgent) {
        settings.put("userAgent", userAgent);
    }

    public static synchronized void setAEC(int mode, int tail) {
        settings.put("aec", mode + "/" + tail);
    }

    public static synchronized void setCodecPriority(String codec, int samplingRate, int priority) {
        settings.put("codec." + codec + "/" + samplingRate, String.valueOf(priority));
    }

    public static synchronized void setTunnelPort(int port) {
        settings.put("tunnelPort", String.valueOf(port));
    }

    public static synchronized void setTunnelIP(String ip) {
        settings.put("tunnelIp", ip);
    }

    public static synchronized int init(Context context, int transport, String srvDomain, boolean systemPorts, boolean grePriority, boolean video) {
        // Only the transport is kept; the SRV domain, port, priority and video flags are ignored,
        // where a real stack would set up its transports and media from them.
        settings.put("transport", String.valueOf(transport));
        return STATUS_OK;
    }

    public static synchronized int main() {
        running = true;
        return STATUS_OK;
    }

    /**
     * Id counters, published presence, video offers, logged requests and settings outlive release,
     * so ids keep counting across restarts in one run; a native stack's teardown drops all of its
     * state.
     */
    public static synchronized int release() {
        running = false;
        accounts.clear();
        calls.clear();
        confirmedCalls.clear();
        conference.clear();
        subscriptions.clear();
        presenceLists.clear();
        return STATUS_OK;
    }

    /**
     * Registers at once: 200 when a user and a password are given, 401 otherwise. The status is
     * posted, so it arrives after the id has been returned.
     */
    public static synchronized int registerAccount(String from, String registrar, String realm, String authUser,
            String password, String contact, boolean reg, boolean publishPresence, boolean autoAnswer, String instanceId) {
        // No REGISTER is sent, and the registrar, realm, contact and the reg, presence and
        // auto-answer flags are ignored. Any non-empty user and password get 200, whereas a real
        // server checks the credentials.
        if (!running) {
            return -1;
        }
        final int id = nextAccountId++;
        accounts.put(id, from);
        if (isEmpty(authUser) || isEmpty(password) || isEmpty(userOf(from))) {
            postRegistration(id, 401, "Unauthorized");
        } else {
            postRegistration(id, 200, "OK");
        }
        return id;
    }

    public static synchronized int removeAccount(int id) {
        return accounts.remove(id) != null ? STATUS_OK : STATUS_EINVAL;
    }

    public static synchronized int[] getAccounts() {
        int[] ids = new int[accounts.size()];
        int i = 0;
        for (Integer id : accounts.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    /**
     * The callee rings and answers: CALLING, EARLY (180), CONFIRMED (200). A URI without a user
     * part is not found (404).
     */
    public static synchronized int makeCall(int accountId, String uri, boolean encrypt, boolean offnet) {
        if (!accounts.containsKey(accountId)) {
            return -1;
        }
        // There is no remote peer: encrypt and offnet are ignored, and every URI with a user part
        // is answered as soon as the posted events run.
        final int id = nextCallId++;
        calls.put(id, uri);
        postCallState(id, CALL_CALLING, 0, "");
        if (isEmpty(userOf(uri))) {
            endCall(id, 404, "Not Found");
        } else {
            postCallState(id, CALL_EARLY, 180, "Ringing");
            confirmCall(id);
        }
        return id;
    }

    public static synchronized int makeCallToParking(int accountId, String uri, boolean encrypt, String offnet) {
        return makeCall(accountId, uri, encrypt, "true".equals(offnet));
    }

    public static synchronized int hangupCall(int callId) {
        if (!calls.containsKey(callId)) {
            return STATUS_EINVAL;
        }
        if (confirmedCalls.contains(callId)) {
            endCall(callId, 200, "Normal call clearing");
        } else {
            endCall(callId, 487, "Request Terminated");
        }
        return STATUS_OK;
    }

    /** 2xx answers the call; any other code declines it with that code. */
    public static synchronized int answerCall(int callId, int code, boolean video) {
        if (!calls.containsKey(callId) || confirmedCalls.contains(callId)) {
            return STATUS_EINVAL;
        }
        if (code >= 200 && code < 300) {
            postCallState(callId, CALL_CONNECTING, code, "OK");
            confirmCall(callId);
            if (videoOffers.remove(callId) || video) {
                postVideoMode(callId, video ? 1 : 0);
            }
        } else {
            endCall(callId, code, code == 486 ? "Busy Here" : "Declined");
        }
        return STATUS_OK;
    }

    public static synchronized int dialDTMF(int callId, String digits, int duration) {
        if (!confirmedCalls.contains(callId) || isEmpty(digits)) {
            return STATUS_EINVAL;
        }
        // The duration is ignored and no tones are sent; the digits are only logged.
        requests.add("DTMF " + callId + " " + digits);
        return STATUS_OK;
    }

    public static synchronized int setCallHold(int callId, boolean hold) {
        if (!confirmedCalls.contains(callId)) {
            return STATUS_EINVAL;
        }
        // Hold only posts a new media status; a real stack first renegotiates the media with the
        // peer.
        postMediaState(callId, hold ? MEDIA_LOCAL_HOLD : MEDIA_ACTIVE);
        return STATUS_OK;
    }

    public static synchronized int setCallVideo(int callId, boolean video) {
        if (!confirmedCalls.contains(callId)) {
            return STATUS_EINVAL;
        }
        postVideoMode(callId, video ? 1 : 0);
        return STATUS_OK;
    }

    public static synchronized int addToConference(int callId) {
        if (!confirmedCalls.contains(callId)) {
            return STATUS_EINVAL;
        }
        conference.add(callId);
        return STATUS_OK;
    }

    public static synchronized int removeFromConference(int callId) {
        return conference.remove(callId) ? STATUS_OK : STATUS_EINVAL;
    }

    /** Blind transfer: the REFER is accepted (202) and the call ends. */
    public static synchronized int transferCall(int callId, String uri) {
        if (!confirmedCalls.contains(callId) || isEmpty(userOf(uri))) {
            return STATUS_EINVAL;
        }
        requests.add("REFER " + callId + " " + uri);
        endCall(callId, 202, "Accepted");
        return STATUS_OK;
    }

    /** Attended transfer: the two parties are joined and both calls end here. */
    public static synchronized int transferCalls(int firstCallId, int secondCallId) {
        if (firstCallId == secondCallId || !confirmedCalls.contains(firstCallId) || !confirmedCalls.contains(secondCallId)) {
            return STATUS_EINVAL;
        }
        // An attended transfer logs no REFER and simply ends both calls, while a real stack sends
        // a REFER carrying Replaces.
        endCall(firstCallId, 202, "Accepted");
        endCall(secondCallId, 202, "Accepted");
        return STATUS_OK;
    }

    public static synchronized int sendInfo(int accountId, String message, String uri, String from, String header, String id) {
        if (!accounts.containsKey(accountId) || isEmpty(userOf(uri))) {
            return STATUS_EINVAL;
        }
        requests.add("INFO " + uri + " " + header + "\n" + message);
        return STATUS_OK;
    }

    /** The server takes the MESSAGE and reports its delivery: 200, or 404 without a user part. */
    public static synchronized int sendSMS(int accountId, String message, final String uri, String from, String id,
            String body, final String confirmationId) {
        if (!accounts.containsKey(accountId)) {
            return STATUS_EINVAL;
        }
        final int code = isEmpty(userOf(uri)) ? 404 : 200;
        requests.add("MESSAGE " + uri + " " + body + "\n" + message);
        handler.post(new MessageStatusEvent(uri, confirmationId, code));
        return STATUS_OK;
    }

    public static synchronized int publishMyPresence(int accountId, int status, String note) {
        String from = accounts.get(accountId);
        if (from == null) {
            return STATUS_EINVAL;
        }
        String address = addressOf(from);
        presence.put(address, new Object[] {status, note});
        for (String subscribed : subscriptions) {
            if (addressOf(subscribed).equals(address)) {
                postPresence(subscribed);
            }
        }
        return STATUS_OK;
    }

    /** A subscription is answered with the presence the server knows: published, else offline. */
    public static synchronized int subscribeForPresence(String uri, boolean subscribe) {
        if (isEmpty(userOf(uri))) {
            return STATUS_EINVAL;
        }
        if (subscribe) {
            subscriptions.add(uri);
            postPresence(uri);
        } else {
            subscriptions.remove(uri);
        }
        return STATUS_OK;
    }

    public static synchronized int sendPresenceSubscribeRequestResponse(int accountId, String uri, boolean accept) {
        // Nothing is sent and accept is ignored, where a real stack answers the watcher's
        // SUBSCRIBE with that decision.
        return accounts.containsKey(accountId) ? STATUS_OK : STATUS_EINVAL;
    }

    public static synchronized int rlmiSubscribeToList(int accountId, String uri) {
        if (!accounts.containsKey(accountId)) {
            return STATUS_EINVAL;
        }
        // A list subscription only records the URI; no NOTIFY ever follows, so onPresenceNotify is
        // never called, while a resource list server answers with the list's state.
        presenceLists.add(uri);
        return STATUS_OK;
    }

    public static synchronized int rlmiUnsubscribeFromList(int accountId, String uri) {
        return presenceLists.remove(uri) ? STATUS_OK : STATUS_EINVAL;
    }

    /**
     * A call from the given URI reaches the first account: the listener hears of it and it rings.
     * Returns the call id, or -1 when no account is registered.
     */
    public static synchronized int simulateIncomingCall(String from) {
        if (accounts.isEmpty()) {
            return -1;
        }
        int id = nextCallId++;
        calls.put(id, from);
        handler.post(new IncomingCallEvent(id, from));
        postCallState(id, CALL_EARLY, 180, "Ringing");
        return id;
    }

    /** As simulateIncomingCall, with video in the offer: the stack reports the call's video mode. */
    public static synchronized int simulateIncomingVideoCall(String from) {
        int id = simulateIncomingCall(from);
        if (id >= 0) {
            videoOffers.add(id);
            postVideoMode(id, 1);
        }
        return id;
    }

    /** The remote party ends the call. */
    public static synchronized boolean simulateRemoteHangup(int callId) {
        if (!calls.containsKey(callId)) {
            return false;
        }
        endCall(callId, confirmedCalls.contains(callId) ? 200 : 487, confirmedCalls.contains(callId) ? "Normal call clearing" : "Request Terminated");
        return true;
    }

    /** A MESSAGE arrives; returns its message id, or null when no account is registered. */
    public static synchronized String simulateIncomingMessage(String from, String contentType, String body) {
        if (accounts.isEmpty()) {
            return null;
        }
        String messageId = "msg-" + (nextMessageId++);
        handler.post(new IncomingMessageEvent(from, contentType, body, messageId));
        return messageId;
    }

    /** The MESSAGE, INFO, DTMF and REFER requests the server has received, oldest first. */
    public static synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    /** A SIP INFO arrives with the given body. */
    public static synchronized void simulateInfo(String body) {
        handler.post(new InfoEvent(body));
    }

    private static void confirmCall(int callId) {
        confirmedCalls.add(callId);
        postCallState(callId, CALL_CONFIRMED, 200, "OK");
        postMediaState(callId, MEDIA_ACTIVE);
    }

    private static void endCall(int callId, int code, String reason) {
        calls.remove(callId);
        confirmedCalls.remove(callId);
        conference.remove(callId);
        videoOffers.remove(callId);
        postCallState(callId, CALL_DISCONNECTED, code, reason);
    }

    private static void postPresence(String uri) {
        Object[] published = presence.get(addressOf(uri));
        int state = published == null ? 0 : (Integer) published[0];
        String note = published == null ? "Offline" : (String) published[1];
        handler.post(new PresenceEvent(uri, state, note));
    }

    private static void postRegistration(int accountId, int code, String reason) {
        handler.post(new RegistrationEvent(accountId, code, reason));
    }

    private static void postCallState(int callId, int state, int code, String reason) {
        handler.post(new CallStateEvent(callId, state, code, reason));
    }

    private static void postMediaState(int callId, int state) {
        handler.post(new MediaStateEvent(callId, state));
    }

    private static void postVideoMode(int callId, int mode) {
        handler.post(new VideoModeEvent(callId, mode));
    }

    private static synchronized PJSIPListener currentListener() {
        return listener;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** "user@domain" of a SIP URI, without display name, scheme, port or parameters. */
    private static String addressOf(String uri) {
        String s = uri == null ? "" : uri;
        int open = s.indexOf('<');
        if (open >= 0) {
            int close = s.indexOf('>', open);
            s = close < 0 ? s.substring(open + 1) : s.substring(open + 1, close);
        }
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int semicolon = s.indexOf(';');
        if (semicolon >= 0) {
            s = s.substring(0, semicolon);
        }
        int at = s.indexOf('@');
        int colon = s.indexOf(':', at + 1);
        if (at >= 0 && colon >= 0) {
            s = s.substring(0, colon);
        }
        return s;
    }

    private static String userOf(String uri) {
        String address = addressOf(uri);
        int at = address.indexOf('@');
        return at >= 0 ? address.substring(0, at) : address;
    }

    private static class RegistrationEvent implements Runnable {
        private final int accountId;
        private final int code;
        private final String reason;

        RegistrationEvent(int accountId, int code, String reason) {
            this.accountId = accountId;
            this.code = code;
            this.reason = reason;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onRegistrationStateChanged(accountId, code, reason);
            }
        }
    }

    private static class CallStateEvent implements Runnable {
        private final int callId;
        private final int state;
        private final int code;
        private final String reason;

        CallStateEvent(int callId, int state, int code, String reason) {
            this.callId = callId;
            this.state = state;
            this.code = code;
            this.reason = reason;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onCallStateChanged(callId, state, code, reason);
            }
        }
    }

    private static class MediaStateEvent implements Runnable {
        private final int callId;
        private final int state;

        MediaStateEvent(int callId, int state) {
            this.callId = callId;
            this.state = state;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onMediaStateChanged(callId, state);
            }
        }
    }

    private static class VideoModeEvent implements Runnable {
        private final int callId;
        private final int mode;

        VideoModeEvent(int callId, int mode) {
            this.callId = callId;
            this.mode = mode;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onVideoModeChanged(callId, mode);
            }
        }
    }

    private static class IncomingCallEvent implements Runnable {
        private final int callId;
        private final String from;

        IncomingCallEvent(int callId, String from) {
            this.callId = callId;
            this.from = from;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onIncomingCall(callId, from, false);
            }
        }
    }

    private static class MessageStatusEvent implements Runnable {
        private final String uri;
        private final String confirmationId;
        private final int code;

        MessageStatusEvent(String uri, String confirmationId, int code) {
            this.uri = uri;
            this.confirmationId = confirmationId;
            this.code = code;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onMessageSendStatus(uri, confirmationId, code);
            }
        }
    }

    private static class IncomingMessageEvent implements Runnable {
        private final String from;
        private final String contentType;
        private final String body;
        private final String messageId;

        IncomingMessageEvent(String from, String contentType, String body, String messageId) {
            this.from = from;
            this.contentType = contentType;
            this.body = body;
            this.messageId = messageId;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onMessageReceived(from, contentType, body, messageId);
            }
        }
    }

    private static class InfoEvent implements Runnable {
        private final String body;

        InfoEvent(String body) {
            this.body = body;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onInfoMessage(body);
            }
        }
    }

    private static class PresenceEvent implements Runnable {
        private final String uri;
        private final int state;
        private final String note;

        PresenceEvent(String uri, int state, String note) {
            this.uri = uri;
            this.state = state;
            this.note = note;
        }

        @Override
        public void run() {
            PJSIPListener l = currentListener();
            if (l != null) {
                l.onPresenceChanged(uri, state, note);
            }
        }
    }
}
