package net.weltedor.vaya.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.ratecheck.RateInfo;
import net.weltedor.vaya.features.ratecheck.RateListener;
import net.weltedor.vaya.messages.MessagesActivity;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.stubs.CoreEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
    }

    /** The info screen as the contacts tab opens it on a tap. */
    static ContactInfoActivity open(long contactId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", contactId);
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
        TestApp.idle();
        return info;
    }

    static final class RateCounter implements RateListener {
        final AtomicInteger results = new AtomicInteger();

        @Override
        public void onRateChecked(RateInfo rate) {
            results.incrementAndGet();
        }
    }

    @Test
    public void contactInfoShowsNumberWithOneRateCheckAndTogglesFavouriteAndEdits() throws Exception {
        long anna = ContactsFixture.addContact("Anna", false, "4420794600", Phone.TYPE_WORK);
        ContactsFixture.startApp();
        RateCounter counter = new RateCounter();
        VippieApplication.getRateChecker().addListener(counter);
        final ContactInfoActivity info = open(anna);

        assertEquals("Anna", ((TextView) info.findViewById(R.id.activity_title)).getText().toString());
        assertEquals("4420794600", ((TextView) info.findViewById(R.id.contacts_info_numbers_number)).getText().toString());
        final TextView rate = (TextView) info.findViewById(R.id.call_rate);
        ContactsFixture.await(() -> rate.getText().toString().startsWith("$"));
        Thread.sleep(1000);
        TestApp.idle();
        assertEquals(1, counter.results.get());

        // favourite: starred in the address book
        info.findViewById(R.id.contact_favorite).performClick();
        TestApp.idle();
        Cursor c = info.getContentResolver().query(ContactsFixture.contactUri(anna),
                new String[] {ContactsContract.Contacts.STARRED}, null, null, null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();

        // edit: the system editor on the contact
        info.findViewById(R.id.contact_edit).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContactsFixture.contactUri(anna), edit.getData());
    }

    @Test
    public void appUserPageOffersFreeCallAndFreeSmsOpensMessaging() throws Exception {
        long bob = ContactsFixture.addContact("Bob", false, "500600700", Phone.TYPE_MOBILE);
        CoreEndpoints.addAppUser("500600700", "bob", "android");
        ContactsFixture.startApp();
        final SipContactsSync sync = VippieApplication.getContactsSync();
        ContactsFixture.await(() -> sync.isVippieNumber(SipContactsSync.normalizeNumber("500600700")));
        ContactInfoActivity info = open(bob);

        info.findViewById(R.id.vippie_freesms).performClick();
        Intent sms = shadowOf(info).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), sms.getComponent().getClassName());
        assertNull(shadowOf(info).getNextStartedActivity());

        info.findViewById(R.id.vippie_freecall).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertTrue(call != null && !MessagesActivity.class.getName().equals(call.getComponent().getClassName()));
    }
}
