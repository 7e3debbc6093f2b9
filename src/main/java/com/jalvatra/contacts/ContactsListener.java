/*
 * Callback that the contacts provider fires; IntentFactory registers one to pass changes on to its
 * own listeners.
 */
package com.jalvatra.contacts;

/**
 * Told when the phone book changed.
 */
public interface ContactsListener {

    void onContactsChanged();
}
