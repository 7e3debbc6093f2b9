package net.weltedor.vaya.contacts;

import java.util.List;

/** Interface for contacts list loading. */
public interface ContactsLoadCallback {
    /**
     * Delivers the loaded list together with an int icon value for its group.
     */
    void onContactsLoaded(List contacts, int groupIcon);
}
