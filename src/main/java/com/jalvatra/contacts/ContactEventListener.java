package com.jalvatra.contacts;

/**
 * Told when the phone book changed. Implementers override only the events they need.
 */
public interface ContactEventListener {

    /** The list of contacts should be read again. */
    default void onListRefresh() {
    }

    /** A contact's data changed. */
    default void onDataChanged() {
    }
}
