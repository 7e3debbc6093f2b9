/*
 * Owns the stack interface and the table of calls. start connects the stack to a CallManager and
 * registers a receiver, and SipEventReceiver turns each broadcast into one of the package-private
 * on... methods. Those methods update SipCall objects or the registration state, then pass the
 * event to listeners and to the presence, messaging and call-log services taken from the
 * application object. Public methods go the other way and call the stack by call id. start must
 * run before any call control, because those methods use the stack interface directly. The call
 * table is guarded by this object's lock, and the listener sets are copy-on-write.
 */
package com.jalvatra.sip;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import com.jalvatra.calllog.CallLogManager;
import com.jalvatra.util.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.service.ISipService;
import net.weltedor.vaya.service.PJSIPServiceStub;
import net.weltedor.vaya.service.SipServiceStub;
import net.weltedor.vaya.service.sip.PJSIPManager;
import net.weltedor.vaya.service.sip.SipException;
import net.weltedor.vaya.sip.SipConfigBuilder;

/**
 * The app's SIP facade. It starts the stack (PJSIPManager, reached through ISipService), receives
 * the stack's broadcasts, keeps the registration state and the calls, and hands every event to
 * the SDK's listeners, the presence service, the messaging service and the call log.
 */
public class SipService {

    /**
     * Every action the receiver listens for is this prefix plus a name from ACTIONS.
     * SipEventReceiver strips the prefix again and matches the same names, so both lists must stay
     * in step.
     */
    static final String ACTION_PREFIX = "net.weltedor.vaya.";
    static final String[] ACTIONS = {
        "REGSTATE_CHANGED", "INCOMING_CALL", "CALLSTATE_CHANGED", "MESSAGE_RECEIVED", "MESSAGE_SEND_STATUS",
        "MEDIASTATE_CHANGED", "VIDEOMODE_CHANGED", "INTENT_REMOTE_VIDEO_OFFER", "MWI", "SIP_PRESENCE",
        "SIP_PRESENCE_SUBSCRIPTION_REQUEST", "SIP_PRESENCE_NOTIFY", "SIP_INFO_MSG",
    };

    private static final int DTMF_DURATION = 160;

    // pjsip_inv_state values reported by the stack
    private static final int INV_CALLING = 1;
    private static final int INV_INCOMING = 2;
    private static final int INV_EARLY = 3;
    private static final int INV_CONNECTING = 4;
    private static final int INV_CONFIRMED = 5;
    private static final int INV_DISCONNECTED = 6;

    private Context context;
    private ISipService service;
    private CallManager callManager;
    private SipEventReceiver receiver;
    private final SipAccount account = new SipAccount();
    private final CopyOnWriteArraySet<SipRegistrationListener> registrationListeners = new CopyOnWriteArraySet<SipRegistrationListener>();
    private final CopyOnWriteArraySet<SipCallListener> callListeners = new CopyOnWriteArraySet<SipCallListener>();
    /**
     * Keyed by the stack's call id. Insertion order is the order in which calls began, which
     * getCalls and getActiveCall rely on. An ended call stays here until handleCall removes it or
     * stop clears the table.
     */
    private final Map<Integer, SipCall> calls = new LinkedHashMap<Integer, SipCall>();
    /**
     * The previous registration code, passed to account listeners as oldStatus; 0 before the first
     * report.
     */
    private int lastRegistrationState;

    /**
     * Starts the stack with the app's settings and listens for its events. A failed start is
     * logged; the service then reports no registration.
     */
    public synchronized void start(Context ctx) {
        // The application context outlives activities, so the registered receiver and the
        // CallManager do not hold on to a screen.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        callManager = new CallManager(context);
        // All stack calls go through this interface. The CallManager is given to the stack stub,
        // so stack and app share it.
        service = SipServiceStub.asInterface(new PJSIPServiceStub(callManager));
        receiver = new SipEventReceiver(this);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(ACTION_PREFIX + action);
        }
        // Android 13 and later take an export flag. Not exported means the receiver gets only
        // broadcasts sent from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        PJSIPManager.setContext(context);
        try {
            // The stack is static: a new app object in the same process takes it over anew.
            PJSIPManager.release();
            PJSIPManager.init(context);
        } catch (SipException e) {
            AppLog.error("SipService: start failed", e);
        }
    }

    /** Ends the calls, releases the stack and stops listening. */
    public synchronized void stop() {
        // The null check lets stop run twice, or before start, without unregistering a receiver
        // Android does not know, which Android rejects with an exception.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        try {
            PJSIPManager.release();
        } catch (SipException e) {
            AppLog.error("SipService: stop failed", e);
        }
        // The calls are dropped without telling call listeners.
        calls.clear();
    }

    /**
     * Registers the account stored in the settings: login, password and server ("host" or
     * "host:port").
     */
    public void register() {
        SipConfigBuilder config = new SipConfigBuilder();
        config.setDefaults();
        // Stored settings are laid over the defaults before build.
        config.loadSettings();
        SipConfig sipConfig = config.build();
        try {
            // The account takes the new values before the service check, so getAccount shows them
            // even when the stack is not running.
            account.applyConfig(sipConfig);
            if (service == null) {
                throw new SipException("SIP service not started");
            }
            service.register(sipConfig.username, sipConfig.password, sipConfig.domain, sipConfig.port,
                    sipConfig.authUsername, sipConfig.displayName, sipConfig.publishPresence, sipConfig.autoAnswer);
        } catch (SipException | RemoteException e) {
            AppLog.error("SipService: register failed", e);
            return;
        }
        // Reached only when the stack accepted the request. The result comes later as a
        // REGSTATE_CHANGED broadcast handled by onRegistrationState.
        onRegistrationStarted();
    }

    public void unregister() throws SipException {
        if (service == null) {
            return;
        }
        try {
            service.unregister();
        } catch (RemoteException e) {
            throw new SipException("SipService.unregister: " + e);
        }
        // Listeners hear the state read back from the stack at once, with "Unregistered" as the
        // reason, instead of waiting for a broadcast.
        onRegistrationState(getRegistrationState(), "Unregistered");
    }

    /** 0 = no account, -1 = registration under way, otherwise the SIP status of the registration. */
    public int getRegistrationState() {
        if (service == null) {
            return 0;
        }
        try {
            return service.getState();
        } catch (RemoteException e) {
            AppLog.error("SipService: getRegistrationState", e);
            // A remote failure reads as 0, the same as having no account.
            return 0;
        }
    }

    public boolean isRegistered() {
        // Only exactly 200 counts as registered.
        return getRegistrationState() == 200;
    }

    public boolean isRegistering() {
        return getRegistrationState() == -1;
    }

    public SipAccount getAccount() {
        return account;
    }

    public CallManager getCallManager() {
        return callManager;
    }

    public void addRegistrationListener(SipRegistrationListener listener) {
        registrationListeners.add(listener);
    }

    public void removeRegistrationListener(SipRegistrationListener listener) {
        registrationListeners.remove(listener);
    }

    public void addCallListener(SipCallListener listener) {
        callListeners.add(listener);
    }

    public void removeCallListener(SipCallListener listener) {
        callListeners.remove(listener);
    }

    /** The calls in the order they began, ended ones included until they are cleared. */
    public synchronized SipCall[] getCalls() {
        return calls.values().toArray(new SipCall[calls.size()]);
    }

    /** The established call that is not on hold, else the newest call that has not ended. */
    public synchronized SipCall getActiveCall() {
        // Walks calls in start order. Example: A ended, B dialing, C established but held: nothing
        // is established and off hold, so the last call not ended, C, is returned.
        SipCall active = null;
        for (SipCall call : calls.values()) {
            if (call.isEstablished() && !call.isOnHold()) {
                return call;
            }
            if (!call.isEnded()) {
                active = call;
            }
        }
        return active;
    }

    /**
     * Calls the URI; type 1 audio, 2 video. A URI without a domain goes to the account's domain.
     * Returns the new call, or null when the stack refused it.
     */
    public SipCall makeCall(SipUri uri, int type) {
        if (service == null) {
            return null;
        }
        int callId;
        try {
            // The stack always starts the call as audio; a video request is kept as video pending
            // and turned on in onCallState once the call is confirmed.
            callId = service.makeCall(toSipAddress(uri), false);
        } catch (RemoteException e) {
            AppLog.error("SipService: makeCall", e);
            return null;
        }
        // A negative id means the stack refused the call; nothing is stored and no listener is
        // told.
        if (callId < 0) {
            AppLog.warn("SipService: makeCall refused for " + uri);
            return null;
        }
        SipCall call = new SipCall(callId, uri, false, type);
        call.setVideoPending(type == SipCall.TYPE_VIDEO);
        synchronized (this) {
            // The call enters the table only after the stack has given its id, and listeners hear
            // of it outside the lock.
            calls.put(callId, call);
        }
        notifyCall(call);
        return call;
    }

    public void acceptCall(SipCall call, boolean video) {
        try {
            // The pending mark is set before the stack call. A VIDEOMODE_CHANGED event clears it
            // through setVideoMode, and a remote failure leaves it set.
            call.setVideoPending(video);
            service.acceptCall(call.getCallId(), video);
        } catch (RemoteException e) {
            AppLog.error("SipService: acceptCall", e);
        }
    }

    /** Answers a ringing incoming call; ends a call in progress; clears a call that has ended. */
    public void handleCall(SipCall call) {
        if (call.isEnded()) {
            // An ended call leaves the table first, so listeners see it for the last time and no
            // longer find it in getCalls.
            synchronized (this) {
                calls.remove(call.getCallId());
            }
            notifyCall(call);
        } else if (call.isIncoming() && !call.isEstablished()) {
            // isIncoming gives the direction, so an answered incoming call falls through to
            // hang-up, as does any outgoing call.
            acceptCall(call, false);
        } else {
            hangUp(call);
        }
    }

    public void hangUp(SipCall call) {
        try {
            service.hangupCall(call.getCallId());
        } catch (RemoteException e) {
            AppLog.error("SipService: hangUp", e);
        }
    }

    /** Blind transfer of the call to the URI. */
    public void transfer(SipCall call, SipUri target) {
        try {
            service.transferCall(call.getCallId(), toSipAddress(target));
        } catch (RemoteException e) {
            AppLog.error("SipService: transfer", e);
        }
    }

    public void setHold(SipCall call, boolean hold) {
        try {
            service.setCallHold(call.getCallId(), hold);
        } catch (RemoteException e) {
            AppLog.error("SipService: setHold", e);
        }
    }

    public void sendDtmf(SipCall call, String digits) {
        try {
            service.dialDTMF(call.getCallId(), digits, DTMF_DURATION);
        } catch (RemoteException e) {
            AppLog.error("SipService: sendDtmf", e);
        }
    }

    public void setVideo(SipCall call, boolean video) {
        try {
            // Marks video as pending before asking the stack, as acceptCall does, so the pending
            // flag shows until the stack reports a video mode.
            call.setVideoPending(video);
            service.setCallVideo(call.getCallId(), video);
        } catch (RemoteException e) {
            AppLog.error("SipService: setVideo", e);
        }
    }

    /** Joins the calls into one conference: each is taken off hold and bridged. */
    public void joinConference(SipCall[] conferenceCalls) {
        for (SipCall call : conferenceCalls) {
            try {
                // A held call is resumed before it is bridged.
                if (call.isOnHold()) {
                    service.setCallHold(call.getCallId(), false);
                }
                service.addToConference(call.getCallId());
                // The flag is set only when addToConference returned normally. A failing call does
                // not stop the others, and every call is announced whether or not it joined.
                call.setConference(true);
            } catch (RemoteException e) {
                AppLog.error("SipService: joinConference", e);
            }
            notifyCall(call);
        }
    }

    /** Takes the call out of the conference and holds it. */
    public void splitConference(SipCall call) {
        try {
            // If removal fails, the conference flag stays and the hold is skipped; listeners are
            // told either way.
            service.removeFromConference(call.getCallId());
            call.setConference(false);
            service.setCallHold(call.getCallId(), true);
        } catch (RemoteException e) {
            AppLog.error("SipService: splitConference", e);
        }
        notifyCall(call);
    }

    ISipService getSipInterface() {
        return service;
    }

    /** "sip:user@domain" for the stack; an empty domain is the account's. */
    String toSipAddress(SipUri uri) {
        // Example: user "u", empty domain, parameters "x=1", account domain "d" gives
        // "sip:u@d;x=1". Parameters already starting with ";" get no second separator.
        String domain = uri.getDomain().length() > 0 ? uri.getDomain() : account.domain;
        String address = "sip:" + uri.getUsername() + "@" + domain;
        if (uri.getParameters().length() > 0) {
            address += (uri.getParameters().startsWith(";") ? "" : ";") + uri.getParameters();
        }
        return address;
    }

    void onRegistrationStarted() {
        for (SipRegistrationListener listener : registrationListeners) {
            listener.onRegistrationStarted();
        }
    }

    void onRegistrationState(int state, String info) {
        int old = lastRegistrationState;
        // The previous code is saved before it is overwritten, so account listeners get both.
        // Example: 200 then 403 gives them new 403 and old 200.
        lastRegistrationState = state;
        SipUri uri = account.getUri();
        for (SipRegistrationListener listener : registrationListeners) {
            listener.onRegistrationChanged(uri, state, info);
            // Any code of 300 or more also triggers onRegistrationFailed, for each listener right
            // after its change event.
            if (state >= 300) {
                listener.onRegistrationFailed();
            }
        }
        account.notifyRegistrationStatus(state, old, info);
    }

    void onIncomingCall(int callId, String from) {
        // Incoming calls start as audio; video arrives later through the video events.
        SipCall call = new SipCall(callId, SipUri.parse(from), true, SipCall.TYPE_AUDIO);
        synchronized (this) {
            // An existing entry with the same id is replaced by the new object.
            calls.put(callId, call);
        }
        notifyCall(call);
    }

    void onCallState(int callId, int invState, int code) {
        SipCall call;
        synchronized (this) {
            call = calls.get(callId);
        }
        // Events for ids not in the table, such as calls cleared by stop, are ignored.
        if (call == null) {
            return;
        }
        switch (invState) {
            case INV_CALLING:
                call.setState(SipCall.STATE_DIALING, 0);
                break;
            case INV_INCOMING:
                call.setState(SipCall.STATE_INCOMING, 0);
                break;
            case INV_EARLY:
                // Early media keeps an incoming call in the incoming state; only outgoing calls
                // show ringing.
                call.setState(call.isIncoming() ? SipCall.STATE_INCOMING : SipCall.STATE_RINGING, 0);
                break;
            case INV_CONNECTING:
            case INV_CONFIRMED:
                call.setState(SipCall.STATE_ESTABLISHED, 0);
                // Turns on the video postponed in makeCall, once, on the confirmed state of an
                // outgoing call.
                if (invState == INV_CONFIRMED && call.isVideoPending() && call.isOutgoing()) {
                    setVideo(call, true);
                }
                break;
            case INV_DISCONNECTED:
                // A code of 300 or more before the call was established is a failure; a hang-up
                // (200) or a cancel (487) is not.
                boolean failed = !call.isEstablished() && code >= 300 && code != 487;
                // failed and duration are taken before the state becomes ended, because afterwards
                // isEstablished is false and any code would count as a failure. Example: an
                // unanswered call rejected with 486 keeps error 486, and an answered call ending
                // with 503 gets 0.
                long duration = call.getDuration();
                call.setState(SipCall.STATE_ENDED, failed ? code : 0);
                CallLogManager callLog = VippieApplication.getCallLogManager();
                if (callLog != null) {
                    // A call that was never answered is logged with its creation time and duration
                    // 0.
                    callLog.addEntry(call.getRemoteUri().getUsername(), call.isIncoming(),
                            call.getStartTime(), duration);
                }
                break;
            default:
                // Unknown invite states change nothing and notify nobody.
                return;
        }
        notifyCall(call);
    }

    void onMediaState(int callId, int mediaState) {
        SipCall call;
        synchronized (this) {
            call = calls.get(callId);
        }
        if (call != null) {
            // The stack's media state is stored as it comes; only the two hold values count as on
            // hold.
            call.setMediaState(mediaState);
            notifyCall(call);
        }
    }

    void onVideoMode(int callId, int mode) {
        SipCall call;
        synchronized (this) {
            call = calls.get(callId);
        }
        if (call != null) {
            // Also clears the pending video flag and, for a nonzero mode, makes the call a video
            // call.
            call.setVideoMode(mode);
            notifyCall(call);
        }
    }

    void onRemoteVideoOffer(int callId) {
        SipCall call;
        synchronized (this) {
            call = calls.get(callId);
        }
        if (call != null) {
            // Only marks the offer; accepting video is left to setVideo or acceptCall.
            call.setVideoPending(true);
            notifyCall(call);
        }
    }

    void onInfo(String body) {
        for (SipRegistrationListener listener : registrationListeners) {
            // Registration listeners get a null sender, then the messaging service gets the same
            // body.
            listener.onInfo(null, body);
        }
        SipMessageManager messages = VippieApplication.getMessagingService();
        if (messages != null) {
            messages.onInfoReceived(body);
        }
    }

    void onPresence(String uri, int state, String note) {
        PresenceService presence = VippieApplication.getPresenceService();
        if (presence != null) {
            presence.onPresenceChanged(SipUri.parse(uri), state, note);
        }
    }

    void onPresenceNotify(String contentType, String content) {
        PresenceService presence = VippieApplication.getPresenceService();
        if (presence != null) {
            presence.onPresenceNotify(contentType, content);
        }
    }

    void onPresenceSubscriptionRequest(String uri) {
        try {
            // Every presence subscription request is accepted.
            service.sendPresenceSubscribeRequestResponse(uri, true);
        } catch (RemoteException e) {
            AppLog.error("SipService: presence subscription answer", e);
        }
    }

    void onMessageReceived(String from, String contentType, String body, String messageId) {
        SipMessageManager messages = VippieApplication.getMessagingService();
        if (messages != null) {
            messages.onMessageReceived(SipUri.parse(from), contentType, body, messageId);
        }
    }

    void onMessageSendStatus(String to, String confirmationId, int code) {
        SipMessageManager messages = VippieApplication.getMessagingService();
        if (messages != null) {
            messages.onMessageSendStatus(confirmationId, code);
        }
    }

    void onMessageWaiting(String body) {
        // The message-waiting body is only logged.
        AppLog.info("SipService: message waiting: " + body);
    }

    private void notifyCall(SipCall call) {
        // Listeners run on the caller's thread, from a fresh copy of the set, outside the lock
        // that guards the call table.
        ArrayList<SipCallListener> listeners = new ArrayList<SipCallListener>(callListeners);
        for (SipCallListener listener : listeners) {
            listener.onCallStateChanged(call);
        }
    }
}
