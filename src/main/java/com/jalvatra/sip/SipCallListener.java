/*
 * SipService calls this on the caller's thread whenever a call is added, changes, or is cleared.
 */
package com.jalvatra.sip;

/**
 * Told when a call was added, changed state, or ended.
 */
public interface SipCallListener {

    void onCallStateChanged(SipCall call);
}
