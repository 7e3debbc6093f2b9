/*
 * Two possible outcomes of a lookup. Both methods run on the lookup thread, not the UI thread.
 */
package net.weltedor.vaya.features.search;

/**
 * Result of a user lookup, called on the lookup thread.
 */
public interface NumberLookupListener {
    void onNumberNotVippie(String query);

    void onVippieFound(ContactInfo contactInfo);
}
