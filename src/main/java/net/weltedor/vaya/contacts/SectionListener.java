/*
 * Receives a sectioned list's filter query and its total item count.
 */
package net.weltedor.vaya.contacts;

public interface SectionListener {
    void onQueryChanged(String query);

    void onCountChanged(int count);
}
