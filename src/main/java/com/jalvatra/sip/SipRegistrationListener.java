/*
 * Callbacks for registration, connection, INFO and presence events, all with empty defaults.
 * SipService sends onRegistrationStarted, onRegistrationChanged, onRegistrationFailed and onInfo.
 * The other methods carry presence and connection events.
 */
package com.jalvatra.sip;

/**
 * Registration, connection, SIP INFO and presence events. Implementers override only the events
 * they need.
 */
public interface SipRegistrationListener {

    default void onRegistrationStarted() {
    }

    /** code: the SIP status of the account's registration (200 = registered). */
    default void onRegistrationChanged(SipUri account, int code, String statusText) {
    }

    /**
     * Sent right after onRegistrationChanged whenever the code is 300 or more.
     */
    default void onRegistrationFailed() {
    }

    default void onConnectionChanged() {
    }

    /** A SIP INFO body; the sender is null when the stack does not tell it. */
    default void onInfo(SipUri from, String body) {
    }

    default void onPresenceUpdate(SipUri uri, String status) {
    }

    /**
     * state and note are the values the stack reported for the contact.
     */
    default void onPresenceChanged(SipUri uri, int state, String note) {
    }

    default void onPresenceCleared() {
    }

    /** alc: the avatar change time carried in a contact's presence note. */
    default void onPresenceHasAlc(SipUri uri, String alc) {
    }
}
