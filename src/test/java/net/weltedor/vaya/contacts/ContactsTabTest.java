/*
 * Checks the contacts tab: the list sectioned by letter headers, the count footer, search, the
 * favourites and app-user filters, add, tap, and the long-press edit and delete items. shown()
 * turns the adapter into readable strings so a whole list can be compared in one assertion.
 * positionOf and contextItem build clicks and context-menu items for a named row. setUp signs in
 * before each test, and tearDown clears app users so that numbers marked here do not carry over.
 */
package net.weltedor.vaya.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ContextMenu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.stubs.CoreEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
    }

    @After
    public void tearDown() {
        CoreEndpoints.clearAppUsers();
    }

    /** What the list shows: "[X]" for a letter header, else the row's name. */
    static List<String> shown(ContactsActivity contacts) {
        // Rows are ContactRow items. Any other item is a letter header, and its letter is read
        // from the TextView that getView returns for it.
        ListAdapter adapter = contacts.contactsList.getListAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof ContactRow ? ((ContactRow) item).getDisplayName()
                    : "[" + ((TextView) adapter.getView(i, null, contacts.contactsList.getList())).getText() + "]");
        }
        return names;
    }

    /**
     * The index counts headers too, so it matches adapter positions; it is -1 when the name is not
     * shown.
     */
    static int positionOf(ContactsActivity contacts, String name) {
        return shown(contacts).indexOf(name);
    }

    @Test
    public void contactsTabShowsSectionsSearchesFiltersAddsEditsDeletesAndOpensInfo() throws Exception {
        TestApp.addContact("Bob", false, "500600700", Phone.TYPE_MOBILE);
        long anna = TestApp.addContact("Anna", true, "600100200", Phone.TYPE_MOBILE);
        TestApp.addContact("Adam", false, "221234567", Phone.TYPE_HOME);
        CoreEndpoints.addAppUser("500600700", "700100200", "android");
        ContactsActivity contacts = ContactsFixture.contactsTab();

        // Headers count as entries, so three contacts under two letters give five. The footer
        // counts contacts only, giving 3.
        assertEquals("[A], Adam, Anna, [B], Bob", String.join(", ", shown(contacts)));
        assertEquals(contacts.getString(R.string.contacts_number) + " 3", contacts.contactsList.footerView.getText().toString());

        // search as you type, then clear
        contacts.searchField.setText("an");
        TestApp.idle();
        // Only the starred contact matches "an", which shows case-insensitive matching: that name
        // has "An" but no lowercase "an".
        assertEquals("[A], Anna", String.join(", ", shown(contacts)));
        contacts.findViewById(R.id.contacts_cancel_serach).performClick();
        TestApp.idle();
        // Clearing the search restores all five entries.
        assertEquals(5, shown(contacts).size());

        // favourites, then app users (as the sync server tells them), then all
        contacts.findViewById(R.id.contacts_filter_favorites).performClick();
        TestApp.idle();
        // Only the contact added with starred true remains.
        assertEquals("[A], Anna", String.join(", ", shown(contacts)));
        // reapplied favourites still filter the next search
        contacts.reapplyFavoriteFilter();
        // Without the favourites filter, "a" would match two names; only the starred one shows, so
        // the filter and the search combine.
        contacts.searchField.setText("a");
        TestApp.idle();
        assertEquals("[A], Anna", String.join(", ", shown(contacts)));
        // The search is cleared so that only the app-user filter decides the next result.
        contacts.searchField.setText("");
        final SipContactsSync sync = VippieApplication.getContactsSync();
        // The app-user filter depends on what SipContactsSync knows, so the test waits for the
        // number to be marked before tapping.
        TestApp.await(() -> sync.isVippieNumber(SipContactsSync.normalizeNumber("500600700")));
        contacts.findViewById(R.id.contacts_filter_vippie).performClick();
        TestApp.idle();
        assertEquals("[B], Bob", String.join(", ", shown(contacts)));
        assertTrue(contacts.findViewById(R.id.contacts_filter_vippie).isSelected());
        contacts.findViewById(R.id.contacts_filter_all).performClick();
        TestApp.idle();
        assertEquals(5, shown(contacts).size());

        // add: the system's insert screen
        contacts.findViewById(R.id.contacts_add).performClick();
        // getNextStartedActivity takes this insert intent off the queue, so the later checks see
        // only the starts that follow.
        Intent insert = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());

        // tap -> contact info of that contact
        int pos = positionOf(contacts, "Anna");
        contacts.contactsList.getList().performItemClick(null, pos, pos);
        Intent info = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(anna, info.getLongExtra("EXTRA_CONTACT_ID", -1));

        // long-press: Edit opens the system editor on the contact
        assertTrue(contacts.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(contacts, "Anna", 2)));
        Intent edit = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContactsFixture.contactUri(anna), edit.getData());

        // long-press: Delete asks first; confirming removes it from the address book and the list
        contacts.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(contacts, "Bob", 3));
        // The confirmation is a dialog, not a started screen, so it is read from
        // ShadowAlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ContactsActivity list = contacts;
        // Deletion reaches the list asynchronously, so the test polls until the row is gone before
        // querying the provider.
        TestApp.await(() -> !shown(list).contains("Bob"));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null, "display_name = 'Bob'", null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void emptyAddressBookShowsEmptyList() throws Exception {
        ContactsActivity contacts = ContactsFixture.contactsTab();
        // The adapter is awaited before reading. An empty book gives zero rows, no headers, and an
        // empty footer rather than a count of 0.
        TestApp.await(() -> contacts.contactsList.getList().getAdapter() != null);
        assertEquals(0, contacts.contactsList.getListAdapter().getCount());
        assertEquals("", contacts.contactsList.footerView.getText().toString());
    }

    /**
     * Builds a context-menu item with the given id whose menu info points at the named row's
     * position, as a long-press on that row would supply. The view is left null.
     */
    static RoboMenuItem contextItem(ContactsActivity contacts, String name, int id) {
        final int pos = positionOf(contacts, name);
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, pos, pos);
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }
}
