/*
 * Keeps the identity of the single SIP account and the listeners of its events. applyConfig copies
 * the user, domain and display name from a SipConfig, and getUri builds the account's address from
 * them. SipService passes registration changes to every listener through notifyRegistrationStatus,
 * with the previous and the new code. checkRate answers each listener with an error straight away.
 */
package com.jalvatra.sip;

import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.service.sip.SipException;

/**
 * The one SIP account: who it is, and the listeners of its events (SipService registers it).
 */
public class SipAccount {

    public String username = "";
    public String domain = "";
    public String displayName = "";

    /**
     * Copy-on-write set: adding a listener twice has no effect, and listeners may add or remove
     * listeners while an event is being delivered, because each loop walks a snapshot.
     */
    private final CopyOnWriteArraySet<SipAccountListener> listeners = new CopyOnWriteArraySet<SipAccountListener>();

    SipAccount() {
    }

    public void addListener(SipAccountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SipAccountListener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes the account's values; it registers nothing (SipService.register does).
     */
    public void applyConfig(SipConfig config) throws SipException {
        username = config.username;
        domain = config.domain;
        // A null display name is stored as an empty string, so getUri never receives null for it.
        displayName = config.displayName == null ? "" : config.displayName;
    }

    /**
     * Asks the account's service for the price of calling a number. The service answers through
     * onRateInfo; without a rate service on the SIP server, it answers with an error.
     */
    public void checkRate(String number) {
        AppLog.debug("SipAccount.checkRate " + number);
        for (SipAccountListener listener : listeners) {
            // Each listener gets onError at once, on the caller's thread; this method sends no
            // onRateInfo.
            listener.onError(this, "rate check not available for " + number);
        }
    }

    /** The account's own SIP address. */
    public SipUri getUri() {
        // Builds a new SipUri on every call from the current fields; all parts are empty strings
        // until applyConfig has run.
        return new SipUri(username, domain, displayName, "");
    }

    void notifyRegistrationStatus(int newStatus, int oldStatus, String reason) {
        for (SipAccountListener listener : listeners) {
            listener.onRegistrationStatusChanged(this, newStatus, oldStatus, reason);
        }
    }
}
