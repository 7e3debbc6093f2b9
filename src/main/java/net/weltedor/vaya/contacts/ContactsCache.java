/*
 * Field holder that ContactsRepository fills and clears; loaded says whether contacts and the id
 * and key maps are current.
 */
package net.weltedor.vaya.contacts;

import com.jalvatra.contacts.Contact;

import java.util.Map;

public class ContactsCache {
    public boolean loaded;
    public Contact[] contacts;
    public Map<Long, Contact> byId;
    public Map<String, Contact> byKey;
    public Map<String, String> bySip;

    protected ContactsCache() {
    }
}
