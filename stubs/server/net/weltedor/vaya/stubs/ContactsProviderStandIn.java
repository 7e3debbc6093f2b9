/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric does
 * not have. A small ContentProvider over an in-memory SQLite database with the tables of the real
 * one (raw contacts, their data rows, and one aggregate contact per raw contact). It answers the
 * ContactsContract URIs that the app queries: Contacts (list, by id, by lookup key, photo),
 * Data and Data/phones, PhoneLookup, RawContacts; and it takes inserts as the real provider does
 * (a RawContacts row, then Data rows with raw_contact_id, mimetype and data1..data15), updates of
 * Contacts (starred) and deletes of RawContacts. Tests and the start register it with
 * Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY).
 */
package net.weltedor.vaya.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_ID_PHOTO = 3;
    private static final int CONTACTS_LOOKUP = 4;
    private static final int CONTACTS_LOOKUP_ID = 5;
    private static final int RAW_CONTACTS = 6;
    private static final int RAW_CONTACTS_ID = 7;
    private static final int DATA = 8;
    private static final int DATA_ID = 9;
    private static final int PHONES = 10;
    private static final int PHONE_LOOKUP = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(a, "contacts/#/photo", CONTACTS_ID_PHOTO);
        MATCHER.addURI(a, "contacts/lookup/*", CONTACTS_LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", CONTACTS_LOOKUP_ID);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new ContactsProviderDatabase(getContext()).getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        switch (MATCHER.match(uri)) {
        case CONTACTS:
            return db.query("view_contacts", projection, selection, selectionArgs, null, null, sortOrder);
        case CONTACTS_ID:
            return db.query("view_contacts", projection, and("_id = " + ContentUris.parseId(uri), selection),
                    selectionArgs, null, null, sortOrder);
        case CONTACTS_ID_PHOTO:
            return db.query("view_data", projection, and("contact_id = " + contactIdOf(uri)
                    + " AND mimetype = '" + Photo.CONTENT_ITEM_TYPE + "'", selection),
                    selectionArgs, null, null, sortOrder);
        case CONTACTS_LOOKUP:
        case CONTACTS_LOOKUP_ID:
            return db.query("view_contacts", projection, and("lookup = ?", selection),
                    prepend(uri.getPathSegments().get(2), selectionArgs), null, null, sortOrder);
        case RAW_CONTACTS:
            return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
        case RAW_CONTACTS_ID:
            return db.query("raw_contacts", projection, and("_id = " + ContentUris.parseId(uri), selection),
                    selectionArgs, null, null, sortOrder);
        case DATA:
            return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
        case DATA_ID:
            return db.query("view_data", projection, and("_id = " + ContentUris.parseId(uri), selection),
                    selectionArgs, null, null, sortOrder);
        case PHONES:
            return db.query("view_data", projection, and("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'", selection),
                    selectionArgs, null, null, sortOrder);
        case PHONE_LOOKUP:
            return lookupPhone(uri.getLastPathSegment(), projection);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private long contactIdOf(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    /**
     * PhoneLookup: the contacts having a phone number equal to the given one, compared as the real
     * provider does loosely: digits only, and the shorter must end the longer (at least 7 digits).
     */
    private Cursor lookupPhone(String number, String[] projection) {
        String wanted = ContactsProviderNumbers.digits(number);
        if (projection == null) {
            projection = new String[] {"_id", "lookup", "display_name", "number", "type"};
        }
        MatrixCursor result = new MatrixCursor(projection);
        Cursor phones = db.query("view_data", new String[] {"contact_id", "lookup", "display_name", "data1", "data2"},
                "mimetype = ?", new String[] {Phone.CONTENT_ITEM_TYPE}, null, null, "contact_id");
        try {
            long lastContact = -1;
            while (phones.moveToNext()) {
                long contactId = phones.getLong(0);
                if (contactId == lastContact
                        || !ContactsProviderNumbers.equal(wanted, ContactsProviderNumbers.digits(phones.getString(3)))) {
                    continue;
                }
                lastContact = contactId;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    if ("_id".equals(column) || "contact_id".equals(column)) {
                        row[i] = contactId;
                    } else if ("lookup".equals(column)) {
                        row[i] = phones.getString(1);
                    } else if ("display_name".equals(column)) {
                        row[i] = phones.getString(2);
                    } else if ("number".equals(column)) {
                        row[i] = phones.getString(3);
                    } else if ("type".equals(column)) {
                        row[i] = phones.getInt(4);
                    }
                }
                result.addRow(row);
            }
        } finally {
            phones.close();
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        Uri result;
        switch (MATCHER.match(uri)) {
        case RAW_CONTACTS: {
            // Each raw contact is its own aggregate contact.
            ContentValues contact = new ContentValues();
            contact.put("starred", v.containsKey("starred") ? v.getAsInteger("starred") : 0);
            // The real provider may join raw contacts whose names or numbers match into one
            // aggregate, but here a contact is never shared, so each Contacts row maps to exactly
            // one raw contact.
            long contactId = db.insert("contacts", null, contact);
            ContentValues lookup = new ContentValues();
            lookup.put("lookup", "0r" + contactId);
            db.update("contacts", lookup, "_id = ?", new String[] {String.valueOf(contactId)});
            v.put("contact_id", contactId);
            long rawId = db.insert("raw_contacts", null, v);
            result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
            break;
        }
        case DATA:
            if (!v.containsKey("raw_contact_id") || !v.containsKey("mimetype")) {
                throw new IllegalArgumentException("raw_contact_id and mimetype are required");
            }
            if (StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype")) && v.getAsString("data1") == null) {
                // the display name made of the given and family names
                String given = v.getAsString("data2");
                String family = v.getAsString("data3");
                // Only the given and family names make up data1 here, while the real provider also
                // joins the prefix, middle name and suffix when it builds the display name.
                v.put("data1", given == null ? family : family == null ? given : given + " " + family);
            }
            long dataId = db.insert("data", null, v);
            result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
            break;
        default:
            throw new IllegalArgumentException("Insert not supported on " + uri);
        }
        notifyContactsChanged();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        switch (MATCHER.match(uri)) {
        case CONTACTS:
            // Only the contacts row changes here, so raw_contacts.starred keeps its old value,
            // while the real provider copies starred to the contact's raw contacts.
            count = db.update("contacts", values, selection, selectionArgs);
            break;
        case CONTACTS_ID:
            count = db.update("contacts", values, and("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
            break;
        case DATA:
            // A changed given or family name does not rebuild data1 here, so the display name
            // stays as it was inserted, while the real provider recomputes it.
            count = db.update("data", values, selection, selectionArgs);
            break;
        case DATA_ID:
            count = db.update("data", values, and("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Update not supported on " + uri);
        }
        if (count > 0) {
            notifyContactsChanged();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (MATCHER.match(uri)) {
        case RAW_CONTACTS:
            count = deleteRawContacts(selection, selectionArgs);
            break;
        case RAW_CONTACTS_ID:
            count = deleteRawContacts(and("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
            break;
        case CONTACTS_ID:
            count = deleteRawContacts("contact_id = " + ContentUris.parseId(uri), null);
            break;
        case DATA:
            count = db.delete("data", selection, selectionArgs);
            break;
        case DATA_ID:
            count = db.delete("data", and("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Delete not supported on " + uri);
        }
        if (count > 0) {
            notifyContactsChanged();
        }
        return count;
    }

    /**
     * Drops the matching raw contacts with their data rows, then the contacts left without one.
     */
    private int deleteRawContacts(String selection, String[] selectionArgs) {
        db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts"
                + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
        // Rows are removed at once here and deleted is never set, while the real provider only
        // marks a raw contact as deleted unless the caller is a sync adapter.
        int count = db.delete("raw_contacts", selection, selectionArgs);
        db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
        case CONTACTS:
            return ContactsContract.Contacts.CONTENT_TYPE;
        case CONTACTS_ID:
        case CONTACTS_LOOKUP:
        case CONTACTS_LOOKUP_ID:
            return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
        case RAW_CONTACTS:
            return ContactsContract.RawContacts.CONTENT_TYPE;
        case RAW_CONTACTS_ID:
            return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
        case PHONES:
            return Phone.CONTENT_TYPE;
        case DATA:
            return ContactsContract.Data.CONTENT_TYPE;
        default:
            // A data/# URI gets null here, while the real provider answers with that data row's
            // own MIME type.
            return null;
        }
    }

    private void notifyContactsChanged() {
        // Only observers of the Contacts URI and its descendants hear of a change here, while the
        // real provider notifies the whole authority URI, so observers of Data and RawContacts
        // hear it too.
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    private static String and(String condition, String selection) {
        return selection == null || selection.length() == 0 ? condition : "(" + condition + ") AND (" + selection + ")";
    }

    private static String[] prepend(String value, String[] args) {
        String[] result = new String[(args == null ? 0 : args.length) + 1];
        result[0] = value;
        if (args != null) {
            System.arraycopy(args, 0, result, 1, args.length);
        }
        return result;
    }

    /** The in-memory database with the provider's tables and the two views it answers from. */
    private static final class ContactsProviderDatabase extends SQLiteOpenHelper {

        ContactsProviderDatabase(android.content.Context context) {
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                    + " starred INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, starred INTEGER NOT NULL DEFAULT 0,"
                    + " deleted INTEGER NOT NULL DEFAULT 0)");
            StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                    + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0");
            for (int i = 1; i <= 14; i++) {
                data.append(", data").append(i).append(" TEXT");
            }
            data.append(", data15 BLOB)");
            db.execSQL(data.toString());
            // The display name is the structured name, else the first phone number.
            String displayName = "COALESCE((SELECT d.data1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                    + " WHERE r.contact_id = c._id AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' LIMIT 1),"
                    + " (SELECT d.data1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                    + " WHERE r.contact_id = c._id AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' LIMIT 1))";
            // The display name falls back only to a phone number here, while the real provider
            // also tries the nickname and organization before the phone number, and the email
            // after it.
            db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, c.lookup AS lookup, c.starred AS starred, "
                    + displayName + " AS display_name,"
                    + " EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                    + " WHERE r.contact_id = c._id AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                    + " FROM contacts c");
            db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, vc.lookup AS lookup,"
                    + " vc.display_name AS display_name, vc.starred AS starred"
                    + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                    + " JOIN view_contacts vc ON vc._id = r.contact_id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
