/*
 * Drives the user search screen started by its own intent. Each search resets viewState, runs the
 * query and waits for the state it expects. nextStarted keeps only the newest started intent. The
 * test covers an account the lookup holds, with free call and SMS, an e-mail-like query with an
 * SMS invite, a phone number with paid actions and the contact picker, and an empty query.
 */
package net.weltedor.vaya.features.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.account.AppStart;
import net.weltedor.vaya.messages.MessagesActivity;
import net.weltedor.vaya.stubs.RegistrationEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static void search(final UserAddActivity add, String query, final int state) throws Exception {
        // The reset to 0 means that a state left over from the previous search can never satisfy
        // the wait below.
        add.viewState = 0;
        add.searchText.setText(query);
        add.searchButton.performClick();
        TestApp.await(() -> add.viewState == state);
    }

    /**
     * Empties the shadow's queue of started activities and returns the last one, or null when
     * nothing was started.
     */
    private static Intent nextStarted(Activity activity) {
        Intent last = null;
        Intent it;
        while ((it = shadowOf(activity).getNextStartedActivity()) != null) {
            last = it;
        }
        return last;
    }

    /** Job 10: a user the lookup holds gets free actions; others get invite or paid actions; a contact via the picker. */
    @Test
    public void findsUsersInvitesAndAddsContact() throws Exception {
        DialerTabsActivity tabs = AppStart.tabs();
        // A second account for the lookup to find.
        RegistrationEndpoints.addAccount("bob", "bobpass1");
        // Nothing in the app starts it: the launching intent names only the screen.
        UserAddActivity add = AppStart.open(UserAddActivity.class, new Intent(tabs, UserAddActivity.class));

        search(add, "bob", ViewStateManager.FOUND_USER);
        assertEquals("bob", add.userInfoText.getText().toString());
        assertEquals(View.VISIBLE, add.freeActionsLayout.getVisibility());
        add.findViewById(R.id.vippie_freecall).performClick();
        // A free call records the typed name as the last number, and one call is still present
        // after the SMS tap.
        assertEquals("bob", VippieApplication.getLastNumber());
        // Discards whatever the call tap started, so the next drain sees only the SMS screen.
        nextStarted(add);
        add.findViewById(R.id.vippie_freesms).performClick();
        Intent sms = nextStarted(add);
        assertEquals(MessagesActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("bob", sms.getStringExtra("EXTRA_ADDRESS"));
        assertEquals(1, VippieApplication.getSipService().getCalls().length);

        search(add, "carol@mail.example", ViewStateManager.INVITE);
        add.findViewById(R.id.invite_btn).performClick();
        Intent invite = nextStarted(add);
        assertEquals(Intent.ACTION_SENDTO, invite.getAction());
        // The invite goes out as an SMS whose smsto: data is the query text, even when the query
        // looks like an e-mail address.
        assertEquals("smsto:carol@mail.example", invite.getDataString());

        search(add, "+4930123", 5);
        assertEquals(View.VISIBLE, add.paidActionsLayout.getVisibility());
        add.firstNameField.setText("Carol");
        add.findViewById(R.id.create).performClick();
        TestApp.idle();
        // Item 0 of the picker leads to inserting a new contact.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent insert = nextStarted(add);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The first name is looked for among all extras, trimmed, so the test does not depend on
        // which key carries it.
        assertTrue(insert.getExtras().keySet().stream().anyMatch(k -> "Carol".equals(String.valueOf(insert.getExtras().get(k)).trim())));

        // An empty search asks the lookup too, which holds no such user: the no-match list.
        search(add, "", ViewStateManager.NOT_FOUND_VIPPIE);
        // The no-match state shows the list section.
        assertEquals(View.VISIBLE, add.listSection.getVisibility());
    }
}
