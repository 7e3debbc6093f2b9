/*
 * Reached through VippieApplication.getContactsRepository(). IntentFactory uses it for the insert
 * and pick intents and for mapping extra keys. IntentFactory registers a ContactsListener on it
 * only while it has listeners of its own. Photo loads take an ImageLoadCallback alongside their
 * Bitmap result.
 */
package com.jalvatra.contacts;

import android.content.Intent;
import android.graphics.Bitmap;

import net.weltedor.vaya.util.ImageLoadCallback;

/**
 * The phone book as the app reads it: contacts, their photos and the system intents that insert,
 * pick or edit one.
 */
public interface ContactsProvider {

    void addListener(ContactsListener listener);

    void removeListener(ContactsListener listener);

    void onContactChanged(Contact contact);

    Intent getEditIntent(Contact contact);

    Intent getInsertIntent();

    Intent getPickIntent();

    Contact getDefaultContact();

    Contact[] getAllContacts();

    Contact getContactById(long id, boolean useCache);

    Contact getContactByNumber(String number, boolean useCache);

    Bitmap loadPhoto(Contact contact, ImageLoadCallback callback);

    Bitmap loadAvatarPhoto(PhoneNumber number, ImageLoadCallback callback);

    boolean deleteContact(Contact contact);

    String mapIntentExtraKey(String key);

    boolean canLoadPhoto(String sipName);
}
