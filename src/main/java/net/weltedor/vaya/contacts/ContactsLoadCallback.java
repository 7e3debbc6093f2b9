package net.weltedor.vaya.contacts;

import java.util.List;

/** Interface for contacts list loading. */
public interface ContactsLoadCallback {
    /**
     * Appends this loader's rows to the list; filterType is the number types filter.
     */
    void onContactsLoaded(List contacts, int filterType);
}
