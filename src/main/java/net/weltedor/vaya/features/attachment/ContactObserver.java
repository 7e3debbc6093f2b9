/*
 * Fans a phone-book change out to every registered attachment listener as one update that names no
 * contact.
 */
package net.weltedor.vaya.features.attachment;

import com.jalvatra.contacts.ContactsListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the registered screens when the phone book changed, so that names and avatars are shown anew.
 */
public class ContactObserver implements ContactsListener {

    /**
     * Copy-on-write set: duplicate registrations are ignored, and listeners may register or
     * unregister during a notification without breaking the loop.
     */
    private final CopyOnWriteArraySet<AttachmentListener> listeners = new CopyOnWriteArraySet<AttachmentListener>();

    public void register(AttachmentListener listener) {
        listeners.add(listener);
    }

    public void unregister(AttachmentListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onContactsChanged() {
        for (AttachmentListener listener : listeners) {
            // A null id with fields 0 stands for the whole phone book, not one contact.
            listener.onContactUpdated(null, 0);
        }
    }
}
