/*
 * Connects the contacts provider to ContactEventListener. It registers itself on the provider only
 * while it has listeners of its own, and turns each provider change into both events. Insert, pick
 * and extra-key requests go straight to the provider; only the view intent and the sync account
 * are built here.
 */
package com.jalvatra.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.VippieApplication;

/**
 * The system contact intents (insert, pick, view) and the phone book's change events for the
 * contacts screen. The intents and extra keys come from the contacts provider.
 */
public class IntentFactory implements ContactsListener {

    /**
     * Iteration walks a snapshot, so a listener may remove itself while onContactsChanged is
     * notifying.
     */
    private final CopyOnWriteArraySet<ContactEventListener> listeners = new CopyOnWriteArraySet<ContactEventListener>();

    /** The first listener makes the factory follow the phone book. */
    public void addListener(ContactEventListener listener) {
        // Checked before adding, so the provider registration happens once, on the step from no
        // listeners to one.
        if (listeners.isEmpty()) {
            VippieApplication.getContactsRepository().addListener(this);
        }
        listeners.add(listener);
    }

    public void removeListener(ContactEventListener listener) {
        listeners.remove(listener);
        // Removing the last listener also detaches from the provider, so no changes arrive when
        // there is nobody to tell.
        if (listeners.isEmpty()) {
            VippieApplication.getContactsRepository().removeListener(this);
        }
    }

    @Override
    public void onContactsChanged() {
        for (ContactEventListener listener : listeners) {
            // Each listener gets onDataChanged before onListRefresh.
            listener.onDataChanged();
            listener.onListRefresh();
        }
    }

    /** The system's extra key for one of the app's "intent_insert_*" names. */
    public String getExtraKey(String key) {
        return VippieApplication.getContactsRepository().mapIntentExtraKey(key);
    }

    public Intent createInsertIntent() {
        return VippieApplication.getContactsRepository().getInsertIntent();
    }

    public Intent createPickIntent() {
        return VippieApplication.getContactsRepository().getPickIntent();
    }

    /** Shows the contact in the system's contacts app. */
    public Intent createContactIntent(Contact contact) {
        // Contact id 42, for example, gives the Contacts content URI with "/42" appended.
        return new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId()));
    }

    /** The app's own account for contact sync, or null when the device has none. */
    public Account getSyncAccount() {
        Context context = VippieApplication.getInstance();
        // Looks up accounts whose type is this app's package name; when there are several, the
        // first is used.
        Account[] accounts = AccountManager.get(context).getAccountsByType(context.getPackageName());
        return accounts.length > 0 ? accounts[0] : null;
    }
}
