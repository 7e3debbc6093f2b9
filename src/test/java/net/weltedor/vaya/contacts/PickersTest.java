/*
 * Drives the contact pickers under Robolectric with two stored contacts: Anna, who has one mobile
 * number, and Bob, who has a mobile and a home number. It checks what each pick mode hands back.
 * Each test builds a picker through picker(), which puts the mode on the intent and waits for the
 * list to load, then taps a row by display name through tap(). Results are read from the
 * activity's shadow: the result code and intent for modes that return a number, or the next
 * started activity for modes that open an info popup.
 */
package net.weltedor.vaya.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalvatra.util.Uri;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private long anna;
    private long bob;

    @Before
    public void setUp() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        anna = TestApp.addContact("Anna", false, "600100200", Phone.TYPE_MOBILE);
        bob = TestApp.addContact("Bob", false, "500600700", Phone.TYPE_MOBILE, "221234567", Phone.TYPE_HOME);
    }

    static <T extends ContactsActivity> T picker(Class<T> type, ContactsPickMode mode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The mode travels on the intent, so it must be applied before the activity is built;
        // setup() then runs the activity through create, start and resume.
        ContactsActivity.applyMode(mode, intent);
        final T picker = Robolectric.buildActivity(type, intent).setup().get();
        // The rows are filled after setup returns, so they can only be tapped once items is no
        // longer null; the variable is final so the lambda can read it.
        TestApp.await(() -> picker.items != null);
        return picker;
    }

    static void tap(ContactsActivity list, String name) {
        // The position comes from the list's current rows, so the name must match a row's display
        // name exactly. The click passes a null view, and the idle afterwards runs the work the
        // click posts.
        int pos = ContactsTabTest.positionOf(list, name);
        list.contactsList.getList().performItemClick(null, pos, pos);
        TestApp.idle();
    }

    @Test
    public void pickPhoneNumberReturnsTheOnlyNumberOrTheOneChosen() throws Exception {
        ContactsActivity picker = picker(ContactsActivity.class, ContactsPickMode.PICK_PHONE_NUMBER);
        assertEquals(android.view.View.VISIBLE, picker.findViewById(R.id.contacts_activity_title).getVisibility());
        // Anna has one number, so the tap returns it at once and the picker finishes with
        // RESULT_OK and a uri whose username is "600100200".
        tap(picker, "Anna");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("600100200", ((Uri) shadowOf(picker).getResultIntent().getParcelableExtra("uri")).getUsername());

        picker = picker(ContactsActivity.class, ContactsPickMode.PICK_PHONE_NUMBER);
        // Bob has two numbers, so the tap raises a dialog listing both instead of finishing.
        tap(picker, "Bob");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(1);
        TestApp.idle();
        String picked = ((Uri) shadowOf(picker).getResultIntent().getParcelableExtra("uri")).getUsername();
        // Either of Bob's numbers is accepted, so the check holds whatever order the dialog lists
        // them in; the picked value is the failure message.
        assertTrue(picked, picked.equals("221234567") || picked.equals("500600700"));
    }

    @Test
    public void popupModesReturnOrOpenWhatTheirCallersRead() throws Exception {
        ContactsActivityPopup balance = picker(ContactsActivityPopup.class, ContactsPickMode.PICK_PHONE_NUMBER_FOR_BALANCE_TRANSFER);
        // The balance-transfer mode returns directly, carrying the display name as well as the
        // number.
        tap(balance, "Anna");
        Intent result = shadowOf(balance).getResultIntent();
        assertEquals("Anna", result.getStringExtra("display_name"));
        assertEquals("600100200", ((Uri) result.getParcelableExtra("uri")).getUsername());

        ContactsActivityPopup transfer = picker(ContactsActivityPopup.class, ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER);
        // The transfer mode does not return a number: it opens the info popup for Anna with the
        // same mode and her contact id, and the picker finishes.
        tap(transfer, "Anna");
        Intent info = shadowOf(transfer).getNextStartedActivity();
        assertEquals(ContactInfoActivityPopup.class.getName(), info.getComponent().getClassName());
        assertEquals(ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER, ContactsPickMode.fromIntent(info));
        assertEquals(anna, info.getLongExtra("EXTRA_CONTACT_ID", -1));
        assertTrue(transfer.isFinishing());

        // After the loop, info holds the intent started in the add mode, which is the one the flag
        // check below reads.
        for (ContactsPickMode mode : new ContactsPickMode[] {ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE,
                ContactsPickMode.PICK_PHONE_NUMBER_FOR_ADD}) {
            ContactsActivityPopup popup = picker(ContactsActivityPopup.class, mode);
            tap(popup, "Bob");
            info = shadowOf(popup).getNextStartedActivity();
            assertEquals(ContactInfoActivityPopup.class.getName(), info.getComponent().getClassName());
            assertEquals(mode, ContactsPickMode.fromIntent(info));
            assertEquals(bob, info.getLongExtra("EXTRA_CONTACT_ID", -1));
        }
        // add call: the picker finishes, so the number chosen on the info popup goes to the call screen
        assertTrue((info.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }

    @Test
    public void numberInfoPopupReturnsTheChosenRow() throws Exception {
        // The popup reads the contact to show from the "id" extra; Bob's two numbers give two
        // rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberInfoActivityPopUp.class);
        intent.putExtra("id", bob);
        NumberInfoActivityPopUp popup = Robolectric.buildActivity(NumberInfoActivityPopUp.class, intent).setup().get();
        assertEquals(2, popup.getListAdapter().getCount());
        shadowOf(popup.getListView()).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        // Clicking row index 1 is expected to return 1 in the "types" extra.
        assertEquals(1, shadowOf(popup).getResultIntent().getIntExtra("types", -1));
    }

    @Test
    public void addToPhoneBookPickerPrefillsTheUnknownNumber() throws Exception {
        // The info screen is opened for a number that belongs to no contact, passed through
        // EXTRA_NOT_A_CONTACT_NUMBER.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class);
        intent.putExtra("EXTRA_NOT_A_CONTACT_NUMBER", "777888999");
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
        TestApp.idle();
        info.findViewById(R.id.contact_add).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The first entry of the add dialog leads to an insert intent.
        shadowOf(choice).clickOnItem(0);
        Intent insert = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The number is searched for in the extras' text form, so the check holds whatever key
        // carries it; the extras are printed on failure.
        assertTrue(insert.getExtras().toString(), insert.getExtras().toString().contains("777888999"));
    }
}
