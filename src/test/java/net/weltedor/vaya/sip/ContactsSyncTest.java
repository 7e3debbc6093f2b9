/*
 * Drives the contacts sync end to end under Robolectric, against in-process host stubs. setUp
 * starts the hosts, signs in, saves dial prefix 48 and registers two numbers as app users on the
 * core-endpoints stub. The tests then put contacts in the provider, call CoreFixture.startTabs and
 * wait for two results: the contact list the stub stores for TestApp.LOGIN, and the sync's answers
 * on which numbers belong to app users. Timed behaviour is driven by moving the main looper's
 * clock forward, while results produced on other threads are polled with TestApp.await. tearDown
 * clears the app users so no test sees another's.
 */
package net.weltedor.vaya.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import net.weltedor.vaya.CoreFixture;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.stubs.CoreEndpoints;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 4 job 6: the contacts sync, from the app's start through the sync stand-in and SIP. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {

    /**
     * Both numbers are in normalized form: "+48 601 000 001" with prefix 48 becomes 48601000001,
     * the key the sync's lookups take.
     */
    static final String BOB = "48601000001";
    static final String DAVE = "48601000003";

    @Before
    public void setUp() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        AppSettings s = VippieApplication.getSettings();
        // The prefix is saved before any contact goes up, because normalizeNumber uses it to turn
        // a local "0601 000 002" into 48601000002.
        s.getEntry("settings_key_dial_prefix").setValue("48");
        s.save();
        // The second argument is the app number the server reports for the phone number, the third
        // its OS; DAVE's "bb" is what isBbUser checks later.
        CoreEndpoints.addAppUser(BOB, "700100200", "android");
        CoreEndpoints.addAppUser(DAVE, "700100300", "bb");
    }

    @After
    public void tearDown() {
        CoreEndpoints.clearAppUsers();
    }

    private static SipContactsSync sync() {
        return VippieApplication.getContactsSync();
    }

    /**
     * The server's answer comes back over SIP on its own schedule, so the expected state is polled
     * rather than asserted at once.
     */
    private static void awaitAppUser(final String number, final boolean is) throws Exception {
        TestApp.await(new Callable<Boolean>() {
            public Boolean call() {
                return sync().isVippieNumber(number) == is;
            }
        });
    }

    /**
     * The check is for an exact count, so an update that adds too many never satisfies it.
     */
    private static void awaitStored(final int count) throws Exception {
        TestApp.await(new Callable<Boolean>() {
            public Boolean call() {
                return CoreEndpoints.storedContacts(TestApp.LOGIN).size() == count;
            }
        });
    }

    @Test
    public void registrationUploadsBookServerMarksAppUsersChangesAndVerifyFollow() throws Exception {
        long bob = TestApp.addContact("Bob", false, "+48 601 000 001", Phone.TYPE_MOBILE);
        long carol = TestApp.addContact("Zoë Carol", false, "0601 000 002", Phone.TYPE_MOBILE);
        // "123" is too short to be syncable (numberRules shows 7 digits already fail), so only Bob
        // and Carol are stored.
        TestApp.addContact("Short", false, "123", Phone.TYPE_MOBILE);
        CoreFixture.startTabs();

        // Status 200 runs init: no earlier list, so the whole book goes up; the server answers
        // over SIP which numbers are app users'.
        awaitAppUser(BOB, true);
        awaitStored(2);
        List<String> stored = CoreEndpoints.storedContacts(TestApp.LOGIN);
        // Carol's local number is stored normalized with the saved prefix 48.
        assertTrue(stored.toString().contains("48601000002"));
        assertFalse(stored.toString().contains("Short"));
        assertEquals("700100200", sync().getVippieNumber(BOB));
        assertEquals("android", sync().getVippieOs(BOB));
        assertFalse(sync().isVippieNumber("48601000002"));
        // Bob's phone numbers include an app user's, so the first one found maps to his app
        // number; Carol has none, which gives null.
        assertEquals("700100200", sync().findFirstVippieNumber(
                VippieApplication.getContactsRepository().getContactById(bob, false).getPhoneNumbers()));
        assertNull(sync().findFirstVippieNumber(
                VippieApplication.getContactsRepository().getContactById(carol, false).getPhoneNumbers()));
        assertEquals(BOB, sync().getPhoneNumberForVippie("700100200"));

        // Contact changes wait 3 s after the last one and are sent as one update.
        TestApp.addContact("Dave", false, "+48 601 000 003", Phone.TYPE_MOBILE);
        TestApp.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.addContact("Erin", false, "+48 601 000 004", Phone.TYPE_MOBILE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Real time lets work on other threads run, so an upload sent too early would already show
        // in the count.
        Thread.sleep(300);
        // At t=0 Dave is added and at t=2 Erin, which restarts the 3 s wait, so at t=4 (past
        // Dave's own 3 s) still nothing has gone up and the count stays 2.
        assertEquals(2, CoreEndpoints.storedContacts(TestApp.LOGIN).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At t=5 the 3 s after Erin are over and both go up in one update: Bob, Carol, Dave and
        // Erin.
        awaitStored(4);
        awaitAppUser(DAVE, true);
        // DAVE was added on the stub with OS "bb".
        assertTrue(sync().isBbUser(DAVE));

        // The server takes a number back from the app users.
        CoreEndpoints.removeAppUser(BOB);
        awaitAppUser(BOB, false);

        // Every 60 s the counts are verified and the time of it kept.
        final AppSettings s = VippieApplication.getSettings();
        // No verify has run yet, so the kept time is still empty.
        assertEquals("", s.getEntry("last_contacts_verify").getString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The time is written off the main thread after the 60 s tick, hence the poll.
        TestApp.await(new Callable<Boolean>() {
            public Boolean call() {
                return !s.getEntry("last_contacts_verify").getString().isEmpty();
            }
        });
    }

    @Test
    public void laterRegistrationSendsOnlyWhatChangedSinceTheSavedList() throws Exception {
        TestApp.addContact("Bob", false, "+48 601 000 001", Phone.TYPE_MOBILE);
        long carol = TestApp.addContact("Zoë Carol", false, "0601 000 002", Phone.TYPE_MOBILE);
        CoreFixture.startTabs();
        awaitStored(2);
        awaitAppUser(BOB, true);

        // While SIP is down Carol goes; on the next 200 the saved list (with its non-ASCII name)
        // is read back and only her removal is sent.
        VippieApplication.unregister();
        TestApp.idle();
        // Carol's raw contact is deleted while SIP is unregistered.
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + " = " + carol, null);
        // The sync is taken off the repository's listeners, so the deletion cannot go up as a live
        // change; Carol's removal can only come from comparing the book with the saved list on the
        // next 200.
        VippieApplication.getContactsRepository().removeListener(sync());
        VippieApplication.register();
        CoreFixture.awaitRegistered();
        awaitStored(1);
        assertTrue(CoreEndpoints.storedContacts(TestApp.LOGIN).get(0).contains("Bob"));
        // Bob's app-user state is still known after registering again.
        assertTrue(sync().isVippieNumber(BOB));
    }

    @Test
    public void numberRules() {
        VippieApplication.getSettings().getEntry("settings_key_dial_prefix").setValue("48");
        // Dashes are dropped and the leading 0 is replaced by the prefix 48.
        assertEquals("48601000002", SipContactsSync.normalizeNumber("0601-000-002"));
        // A leading 00 marks an international number: it is dropped and no prefix is added.
        assertEquals("44207000000", SipContactsSync.normalizeNumber("0044 207 000 000"));
        assertEquals("48601000001", SipContactsSync.normalizeNumber("+48 601 000 001"));
        // An address with letters comes back unchanged.
        assertEquals("alice", SipContactsSync.normalizeNumber("alice"));
        assertTrue(SipContactsSync.isAlphaAddress("bob.smith"));
        assertFalse(SipContactsSync.isAlphaAddress("int1234567"));
        // Eight digits are enough to sync; seven are too few, fifteen too many, and a star rules a
        // number out.
        assertTrue(SipContactsSync.isSyncableNumber("12345678"));
        assertFalse(SipContactsSync.isSyncableNumber("1234567"));
        assertFalse(SipContactsSync.isSyncableNumber("123456789012345"));
        assertFalse(SipContactsSync.isSyncableNumber("1234*5678"));
    }
}
