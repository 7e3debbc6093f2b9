package net.weltedor.vaya.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.Main;
import net.weltedor.vaya.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The user's address book as the phone's own apps write it, and the way into the tabs. */
final class ContactsFixture {

    private ContactsFixture() {
    }

    /** Inserts one raw contact with its name and numbers (pairs of number, Phone.TYPE_*); returns the contact id. */
    static long addContact(String name, boolean starred, Object... numbers) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.STARRED, starred ? 1 : 0);
        long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        row.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        for (int i = 0; i < numbers.length; i += 2) {
            row = new ContentValues();
            row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            row.put(Phone.NUMBER, (String) numbers[i]);
            row.put(Phone.TYPE, (Integer) numbers[i + 1]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
        android.database.Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts.CONTACT_ID}, "_id = " + rawId, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /** Launches the app from Main with the stored account and builds the tabs that it routes to. */
    static DialerTabsActivity startTabs() throws InterruptedException {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        Intent next = TestApp.awaitStarted(main);
        assertEquals(DialerTabsActivity.class.getName(), next.getComponent().getClassName());
        DialerTabsActivity tabs = Robolectric.buildActivity(DialerTabsActivity.class, next).setup().get();
        TestApp.idle();
        return tabs;
    }

    /** Selects the tab as a tap on it does and returns the tab's screen. */
    static <T extends Activity> T tab(DialerTabsActivity tabs, int index, Class<T> type) {
        tabs.getTabHost().setCurrentTab(index);
        TestApp.idle();
        return type.cast(tabs.getLocalActivityManager().getCurrentActivity());
    }

    /** Main → the tabs → the contacts tab (tab 0), once its list is loaded. */
    static ContactsActivity contactsTab() throws Exception {
        final ContactsActivity contacts = tab(startTabs(), 0, ContactsActivity.class);
        TestApp.await(() -> contacts.items != null);
        return contacts;
    }

    /** Taps the contact in the list and builds the info screen that the tap starts. */
    static ContactInfoActivity openInfo(ContactsActivity contacts, String name) {
        int pos = ContactsTabTest.positionOf(contacts, name);
        contacts.contactsList.getList().performItemClick(null, pos, pos);
        Intent info = shadowOf(contacts).getNextStartedActivity();
        ContactInfoActivity screen = Robolectric.buildActivity(ContactInfoActivity.class, info).setup().get();
        TestApp.idle();
        return screen;
    }



    static Uri contactUri(long id) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }
}
