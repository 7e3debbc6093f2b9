/*
 * Declares the callbacks of the single account, each with an empty default body. In the code here,
 * SipService sends onRegistrationStatusChanged after every registration report, and
 * SipAccount.checkRate sends onError.
 */
package com.jalvatra.sip;

/**
 * Account events: lifecycle, registration status, and the answers of the account's services.
 * Implementers override only the events they need.
 */
public interface SipAccountListener {

    default void onAccountAdded(SipAccount account) {
    }

    default void onAccountRemoved(SipAccount account) {
    }

    default void onAccountEnabled(SipAccount account) {
    }

    default void onAccountDisabled(SipAccount account) {
    }

    /**
     * newStatus and oldStatus are registration codes; oldStatus is 0 before the first report.
     */
    default void onRegistrationStatusChanged(SipAccount account, int newStatus, int oldStatus, String reason) {
    }

    default void onMessage(SipAccount account, String message) {
    }

    default void onError(SipAccount account, String error) {
    }

    default void onRateInfo(SipAccount account, SipRateInfo rateInfo) {
    }
}
