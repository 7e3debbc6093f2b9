/*
 * Keeps a set of VPS listeners and offers an account state request. requestAccountState logs the
 * listener count and then always throws SipException, so callers must catch it and no listener is
 * called from here.
 */
package com.jalvatra.sip;

import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.service.sip.SipException;

/**
 * The account's VPS (billing) service over SIP. The SIP stack offers no request for it, so an
 * account state request fails and the listeners hear nothing.
 */
public class SipVpsServices {

    /**
     * A copy-on-write set: changes from any thread do not disturb a running iteration, and a
     * listener added twice is kept once.
     */
    private final CopyOnWriteArraySet<SipVpsServicesListener> listeners = new CopyOnWriteArraySet<SipVpsServicesListener>();

    public void addListener(SipVpsServicesListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SipVpsServicesListener listener) {
        listeners.remove(listener);
    }

    public void requestAccountState() throws SipException {
        AppLog.debug("SipVpsServices.requestAccountState for " + listeners.size() + " listener(s)");
        throw new SipException("SipVpsServices.requestAccountState: no VPS service on this SIP stack");
    }
}
