/*
 * Keeps one PresenceStatus per address, which onPresenceChanged fills from the SIP side, and
 * notifies SipRegistrationListeners of presence and avatar-change events. getStatus creates the
 * entry and subscribes on the first request for an address, then hands out a copy. Remote calls go
 * through ISipService and are skipped while the SIP service or its interface is absent. A
 * RemoteException is logged, not thrown.
 */
package com.jalvatra.sip;

import android.os.RemoteException;

import com.jalvatra.util.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.service.ISipService;

/**
 * Contacts' presence, as the SIP server reports it, and the own presence that is published.
 * Asking for a contact's status subscribes to it.
 */
public class PresenceService {

    /**
     * Captures the quoted entity attribute: entity="sip:ann@host" gives sip:ann@host.
     */
    private static final Pattern ENTITY = Pattern.compile("entity=\"([^\"]*)\"");
    /**
     * Accepts the alc element with or without a namespace prefix: both <rp:alc>text</ and
     * <alc>text</ capture the text.
     */
    private static final Pattern ALC = Pattern.compile("<(?:\\w+:)?alc>([^<]*)</");

    private final CopyOnWriteArraySet<SipRegistrationListener> listeners = new CopyOnWriteArraySet<SipRegistrationListener>();
    /**
     * Keyed by SipUri address and guarded by its own monitor.
     */
    private final Map<String, PresenceStatus> statuses = new HashMap<String, PresenceStatus>();

    public void addListener(SipRegistrationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SipRegistrationListener listener) {
        listeners.remove(listener);
    }

    /** The contact's last known presence (offline and "?" at first); the first ask subscribes. */
    public PresenceStatus getStatus(SipUri uri) {
        PresenceStatus status;
        boolean subscribe = false;
        synchronized (statuses) {
            status = statuses.get(uri.getAddress());
            if (status == null) {
                status = new PresenceStatus(this, uri);
                // The entry is stored before subscribing, so each address is subscribed at most
                // once, even with concurrent callers.
                statuses.put(uri.getAddress(), status);
                subscribe = true;
            }
        }
        // The remote call runs after the lock is released, so it does not hold up other lookups.
        if (subscribe) {
            ISipService service = getSipInterface();
            if (service != null) {
                try {
                    service.subscribeForPresence(VippieApplication.getSipService().toSipAddress(uri), true);
                } catch (RemoteException e) {
                    AppLog.error("PresenceService: subscribe", e);
                }
            }
        }
        // The copy shows the state at the moment of the call, and callers cannot alter the shared
        // entry through it.
        PresenceStatus copy = new PresenceStatus(this, uri);
        copy.update(status.getStatus(), status.getStatusMessage());
        return copy;
    }

    /** Publishes the own presence: status code and note. */
    public void setPresence(int status, String note) {
        ISipService service = getSipInterface();
        if (service == null) {
            return;
        }
        try {
            service.publishMyPresence(status, note);
        } catch (RemoteException e) {
            AppLog.error("PresenceService: publish", e);
        }
    }

    void onPresenceChanged(SipUri uri, int state, String note) {
        synchronized (statuses) {
            PresenceStatus status = statuses.get(uri.getAddress());
            if (status == null) {
                // An address that was never requested still gets an entry here, so a later
                // getStatus returns it without subscribing.
                status = new PresenceStatus(this, uri);
                statuses.put(uri.getAddress(), status);
            }
            status.update(state, note);
        }
        // Listeners run outside the lock, after the stored state has been updated.
        for (SipRegistrationListener listener : listeners) {
            listener.onPresenceChanged(uri, state, note);
        }
    }

    /** A presence document: its avatar change time (alc), if any, is handed on. */
    void onPresenceNotify(String contentType, String content) {
        if (content == null) {
            return;
        }
        Matcher entity = ENTITY.matcher(content);
        Matcher alc = ALC.matcher(content);
        // Both patterns must match somewhere in the document; only the first entity and the first
        // alc are used.
        if (entity.find() && alc.find()) {
            SipUri uri = SipUri.parse(entity.group(1));
            for (SipRegistrationListener listener : listeners) {
                listener.onPresenceHasAlc(uri, alc.group(1).trim());
            }
        }
    }

    private ISipService getSipInterface() {
        SipService sipService = VippieApplication.getSipService();
        // Returns null when the SIP service is not running or has no interface yet.
        return sipService == null ? null : sipService.getSipInterface();
    }
}
