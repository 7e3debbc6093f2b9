/*
 * Callbacks by which the presenter reports a lookup outcome to the search screen.
 */
package net.weltedor.vaya.features.search;

/**
 * What the search presenter reports to the search screen.
 */
interface SearchView {
    void onUserFound(ContactInfo contactInfo);

    void onUserNotFound(String query);
}
