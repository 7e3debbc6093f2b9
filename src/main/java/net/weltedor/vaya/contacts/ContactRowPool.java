/*
 * Recycles contact list rows by their class, so a list rebuild can reuse row objects. recycleRows
 * puts each row of a previous array into the queue for its runtime class. obtainSipRow and
 * obtainXmppRow take a row from their class's queue and rebind it to a new contact, creating a new
 * row only when that queue is empty. Every public method synchronizes on the pool, so rows from
 * one queue are not handed out twice.
 */
package net.weltedor.vaya.contacts;

import com.jalvatra.contacts.Contact;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import net.weltedor.vaya.service.xmpp.XmppContact;

public class ContactRowPool {
    // recycled rows, one queue per row class
    private final HashMap pools = new HashMap();
    
    public synchronized ContactRow obtainSipRow(Contact contact, ContactActions actions) {
        ContactEntry entry = (ContactEntry)poll(pools, ContactEntry.class);
        if (entry != null){
            // A reused entry keeps the actions it was first built with; only the contact is
            // replaced, and the actions argument goes unused.
            entry.setContact(contact);
        } else {
            entry = new ContactEntry(contact, actions);
        }
        return entry;
    }
    
    public synchronized ContactRow obtainXmppRow(XmppContact contact, ContactMenuListener domainContactsListener) {
        XmppContactRow row = (XmppContactRow)poll(pools, XmppContactRow.class);
        if(row != null) {
            // A reused row keeps its original menu listener, and the domainContactsListener
            // argument goes unused on this path.
            row.setContact(contact);
        } else {
            row = new XmppContactRow(contact, domainContactsListener);
        }
        return row;
    }

    public synchronized void recycleRows(ContactRow[] prev) {
        if(prev == null) return;
        int size = prev.length;
        for (int i = 0; i < size; i++) {
            ContactRow row = prev[i];
            recycle(pools, row);
        }
    }

    private void recycle(Map pools, ContactRow row) {
        Queue pool = poolFor(pools, row.getClass());
        pool.offer(row);
    }

    private ContactRow poll(Map pools, Class type) {
        Queue pool = poolFor(pools, type);
        return (ContactRow)pool.poll();
    }

    private Queue poolFor(Map pools, Class type) {
        Queue pool = (Queue) pools.get(type);
        // A queue is created the first time a class is polled or recycled.
        if(pool == null) pools.put(type, pool = new LinkedList());
        return pool;
    }

}
