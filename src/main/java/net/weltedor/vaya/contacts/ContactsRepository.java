/*
 * Base for the app's contact source: a subclass supplies contacts, keys and ids, while this class
 * keeps an in-memory cache plus a local SQLite table named contacts that maps a contact key to a
 * SIP login or number. getInstance keeps one shared instance, and constructing it registers a
 * content observer that clears the cache and notifies listeners on changes. loadCache fills the
 * cache from the subclass and overlays SIP URIs from the table; onContactChanged writes a
 * contact's SIP username back. Lookups by id or number try cache, table and subclass in a fixed
 * order.
 */
package net.weltedor.vaya.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactsListener;
import com.jalvatra.contacts.ContactsProvider;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.DatabaseProvider;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.ImageLoadCallback;
import net.weltedor.vaya.util.StringUtils;

public abstract class ContactsRepository implements ContactsProvider {

    /**
     * Order matters: applyCursorRow reads index 1 as sip_login and index 2 as sip_number.
     */
    private static final String[] CONTACT_COLUMNS = new String[] {
        "key",
        "sip_login",
        "sip_number",
    };

    private static ContactsRepository instance;

    private ContactsCache cache = new ContactsCache();
    private ContactsObserver observer;

    protected ContentResolver contentResolver;

    private SQLiteDatabase database;

    /**
     * Copy-on-write, so notifyListeners walks a snapshot and a listener may add or remove itself
     * during its callback.
     */
    private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();


	protected ContactsRepository() {
        // Registration only happens while the static instance is null, which getInstance arranges
        // before constructing.
        registerObserver();
    }

    /**
     * The ContactsContract implementation is created once (every supported SDK has it). The lock
     * ensures concurrent first calls create only one instance.
     */
    public static ContactsRepository getInstance() {
        synchronized (ContactsRepository.class) {
            if (instance == null || instance.contentResolver != VippieApplication.getInstance().getContentResolver()) {
                // A new app object (a new process) reads its own phone book.
                instance = null;
                instance = new ContactsContractRepository();
            }
            return instance;
        }
    }

    @Override
    public void addListener(ContactsListener l) {
        listeners.add(l);
    }

    @Override
    public void removeListener(ContactsListener l) {
        listeners.remove(l);
    }

    public void registerObserver() {
        if (instance == null) {
            contentResolver = VippieApplication.getInstance().getContentResolver();
            observer = new ContactsObserver(this, null);
            // true also watches descendant URIs, so a change to a single contact fires the
            // observer too.
            contentResolver.registerContentObserver(getContactsUri(), true, observer);
            database = DatabaseProvider.getDatabase();
            clearCache();
        }
    }

    @Override
    public void onContactChanged(Contact contact) {
        String key = lookupKey(contact.getContactId());
        boolean existsInDb = existsInDb(key);
        SipUri sip = contact.getSipUri();
        // Every write path leaves this true; only a contact with no SIP URI and no table row skips
        // the cache reset and notification.
        boolean modified = true;
        if (sip == null) {
            if (existsInDb) {
                deleteContact(key);
            } else {
                modified = false;
            }
        } else {
            if (existsInDb) {
                // Only sip_number is written; any sip_login already in the row is kept.
                updateSipNumber(key, sip.getUsername());
            } else {
                insertContact(key, sip.getUsername());
            }
        }
        if (modified) {
            clearCache();
            notifyListeners();
        }
    }

    @Override
    public Intent getEditIntent(Contact contact) {
        Uri lookupUri = ContentUris.withAppendedId(getContactsUri(), contact.getContactId());
        return new Intent(Intent.ACTION_EDIT, lookupUri);
    }

    @Override
    public Intent getInsertIntent() {
        return new Intent(Intent.ACTION_INSERT, getContactsUri());
    }

    @Override
    public Intent getPickIntent() {
        return new Intent(Intent.ACTION_PICK, getContactsUri());
    }

    @Override
    public Contact getDefaultContact() {
        return getContactById(getDefaultContactId(), true);
    }

    public synchronized void loadCache() {
        // The synchronized check lets concurrent callers load only once.
        if (!cache.loaded) {
            AppLog.info("ContactsRepository: Caching contacts...");
            long start = System.currentTimeMillis();
            // loadAllContacts must leave cache.byId non-null, because cacheAllContacts reads it
            // for every table row.
            loadAllContacts(cache);
            cacheAllContacts(cache);
            cache.loaded = true;
            long processingTime = System.currentTimeMillis() - start;
            AppLog.info("ContactsRepository: Caching contacts took: " + processingTime + "ms");
        }
    }

    public synchronized void clearCache() {
        cache.loaded = false;
        cache.byId = null;
        cache.byKey = null;
        // bySip is left untouched, so lookupInCache still answers after a clear; contacts becomes
        // an empty array, not null.
        cache.contacts = new Contact[0];
    }

    @Override
    public Contact[] getAllContacts() {
        loadCache();
        return cache.contacts;
    }

    @Override
    public Contact getContactById(long id, boolean useCache) {
        Contact contact = null;
        // byId is read only when the cache is loaded, because clearCache nulls it. The lock that
        // clearCache takes keeps both from changing between the check and the read.
        synchronized (this) {
            if (useCache && cache.loaded) {
                contact = cache.byId.get(id);
            }
        }
        // Reached on a miss or when the cache is bypassed; a negative id or an id without a key
        // gives null.
        if (contact == null && id >= 0) {
            String key = lookupKey(id);
            if (key != null) {
                // contact is null here, so fillContact builds it from the id and loadContact then
                // adds the SIP URI from the table row, if one exists.
                contact = fillContact(id, contact);
                contact = loadContact(key, id, contact);
            }
        }
        return contact;
    }

    private String lookupInCache(String number) {
        String key = null;
        if (cache.bySip != null) {
            key = cache.bySip.get(number);
        }
        return key;
    }

    @Override
    public Contact getContactByNumber(String number, boolean useCache) {
        int serviceType = -1;
        // Order: the local table, then the subclass's SIP lookup (service type 1), then the bySip
        // map (type 6); a hit in the table leaves the type at -1.
        String key = queryKeyBySip(number);
        if (key == null) {
            // An exception from either lookup is only logged; key keeps the value it had and
            // resolution goes on.
            try {
                key = lookupKeyBySip(number);
                serviceType = 1;

                if (key == null) {
                    key = lookupInCache(number);
                    // The type becomes 6 whenever the subclass lookup misses, even if the map
                    // misses too.
                    serviceType = 6;
                }
            } catch (Exception e) {
                AppLog.debug(e);
            }
        }
        long id = -1L;
        ContactDetails contact = null;
        if (key != null) {
            id = resolveIdFromKey(key);
            contact = (ContactDetails)getContactById(id, useCache);
        }
        // The method never returns null: an unresolved number yields a fresh ContactDetails
        // carrying the number and service type, unless the number is blank.
        if (contact == null) {
            contact = new ContactDetails();
            if (!StringUtils.isBlank(number)) {
                ContactDetails.update(contact, number, serviceType);
            }
        }
        return contact;
    }

    @Override
    public abstract Bitmap loadPhoto(final Contact contact, final ImageLoadCallback callback);

    public abstract int updateFavorite(final Contact contact, final boolean favorite);


    protected abstract void loadAllContacts(ContactsCache cache);

    protected abstract String lookupKey(long id);

    protected abstract String lookupKeyBySip(String number);

    protected abstract Uri getContactsUri();

    protected abstract long resolveIdFromKey(String key);

    protected abstract Contact fillContact(long id, Contact contact);


    protected static boolean isBlank(String string) {
        return string == null || string.length() == 0;
    }

    protected void notifyListeners() {
        for (Object obj : listeners) {
            ((ContactsListener)obj).onContactsChanged();
        }
    }

    /**
     * Tries the key map first, then the subclass's resolveIdFromKey; the result stays -1 if
     * neither knows the key.
     */
    private long resolveId(String key, ContactsCache cache) {
        long id = -1;
        if (cache.byKey != null) {
            Contact contact = cache.byKey.get(key);
            if (contact != null) {
                id = contact.getContactId();
            }
        }
        if (id < 0) {
            id = resolveIdFromKey(key);
        }
        return id;
    }

    private String queryKeyBySip(String number) {
        // The third argument also matches numbers stored with a leading plus, e.g. "48123" finds
        // "+48123"; only the first matching key is used.
        Cursor cursor = database.query(true, "contacts",
                new String[] {"key"},
                "sip_login LIKE ? OR sip_number LIKE ? OR sip_number LIKE ?",
                new String[] { number, number, "+" + number }, null, null, null, null);
        String key = null;
        if (cursor.moveToFirst()) {
            key = cursor.getString(0);
        }
        cursor.close();
        return key;
    }

    private Contact loadContact(String key, long id, Contact contact) {
        Cursor c = database.query(true,
                "contacts", CONTACT_COLUMNS,
                "key LIKE ?", new String[] { key }, null, null, null, null);
        if (c.moveToFirst()) {
            if (id < 0) {
                id = resolveIdFromKey(key);
            }
            contact = applyCursorRow(c, key, id, contact);
        }
        c.close();
        return contact;
    }

    private void cacheAllContacts(ContactsCache cache) {
        Cursor cursor = database.query(true, "contacts", CONTACT_COLUMNS, null, null, null, null, null, null);
        // Each table row is matched to a cached contact by id; a row whose contact is not in byId
        // sets nothing.
        while(cursor.moveToNext()) {
            String key = cursor.getString(0);
            long id = resolveId(key, cache);
            Contact contact = cache.byId.get(id);
            applyCursorRow(cursor, key, id, contact);
        }
        cursor.close();
    }

    /**
     * A negative id means the key no longer resolves, so the table row is deleted; otherwise a
     * non-null contact gets sip_number, or sip_login when sip_number is blank, e.g. login "alice"
     * with an empty number gives "alice".
     */
    private Contact applyCursorRow(Cursor cursor, String key, long id, Contact contact) {
        if (id >= 0) {
            if (contact != null) {
                String sipLogin = cursor.getString(1);
                String sipNumber = cursor.getString(2);
                contact.setSipUri(SipUri.parse((isBlank(sipNumber) ? sipLogin : sipNumber)));
            }
        } else {
            // stale contact
            deleteContact(key);
        }
        return contact;
    }

    private boolean existsInDb(String key) {
        boolean exists = false;
        Cursor cursor = database.query(true, "contacts", new String[] {"key"},
                "key LIKE ?", new String[] { key }, null, null, null, null);
        if (cursor.moveToFirst()) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    private void updateSipNumber(String key, String sipNumber) {
        final ContentValues cv = new ContentValues();
        if (sipNumber != null) {
            cv.put("sip_number", sipNumber);
        }
        database.update("contacts", cv,
                "key LIKE ?", new String[] { key });
    }

    private void insertContact(String key, String sipNumber) {
        final ContentValues cv = new ContentValues();
        // New rows carry only key and sip_number; this class never writes sip_login.
        cv.put("key", key);
        if (sipNumber != null) {
            cv.put("sip_number", sipNumber);
        }
        database.insert("contacts", null, cv);
    }

    private void deleteContact(String key) {
        database.delete("contacts", "key LIKE ?", new String[] { key });
    }

    public abstract long getDefaultContactId();

}
