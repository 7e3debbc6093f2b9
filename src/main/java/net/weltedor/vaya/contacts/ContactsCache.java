package net.weltedor.vaya.contacts;

import com.jalvatra.contacts.Contact;

import java.util.Map;

/**
 * byId and byKey are null after a clear, so read them only while loaded is true.
 */
public class ContactsCache {
    public boolean loaded;
    public Contact[] contacts;
    public Map byId;
    public Map byKey;
    public Map bySip;

    protected ContactsCache() {
    }
}
