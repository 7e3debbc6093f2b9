/*
 * Provides the shared path into the contacts screens for this package's tests. It starts the app
 * through TestApp to the tabs, takes tab 0 as ContactsActivity and waits until its items are
 * loaded. It then taps a row and builds the ContactInfoActivity that the tap starts. Rows are
 * found by the names that ContactsTabTest.shown reads, so a name must be visible under the current
 * filter and search.
 */
package net.weltedor.vaya.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import net.weltedor.vaya.Main;
import net.weltedor.vaya.TestApp;

import org.robolectric.Robolectric;

/** The way into the contacts tab and the screens that it opens. */
final class ContactsFixture {

    private ContactsFixture() {
    }

    /** Main → the tabs → the contacts tab (tab 0), once its list is loaded. */
    static ContactsActivity contactsTab() throws Exception {
        final ContactsActivity contacts = TestApp.tab(TestApp.startTabs(), 0, ContactsActivity.class);
        // items stays null until the list has loaded, and tapping before then would find no rows.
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



    /**
     * The aggregated contact's URI, which edit intents and the starred query use.
     */
    static Uri contactUri(long id) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }
}
