/*
 * Checks ContactInfoActivity reached both from the contacts tab and from direct intents. It covers
 * the title and number, a single rate lookup, the international SMS, invite, favourite and edit
 * actions, free call and free SMS for numbers synced as app users, the voicemail section, and that
 * avatar files are not left open. setUp starts the hosts and signs in before each test, and
 * tearDown clears the app users that CoreEndpoints was given, so later tests start without them.
 * Tests that use app users wait for SipContactsSync to know their numbers before opening the
 * screen, so that state is settled when the screen is built.
 */
package net.weltedor.vaya.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.ratecheck.RateInfo;
import net.weltedor.vaya.features.voicemail.MainVoicemailActivity;
import net.weltedor.vaya.features.voicemail.VoicemailList;
import net.weltedor.vaya.features.ratecheck.RateListener;
import net.weltedor.vaya.messages.MessagesActivity;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.stubs.CoreEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
    }

    @After
    public void tearDown() {
        CoreEndpoints.clearAppUsers();
    }

    /**
     * Counts the rate results it receives; AtomicInteger counts increments from any thread
     * correctly.
     */
    static final class RateCounter implements RateListener {
        final AtomicInteger results = new AtomicInteger();

        @Override
        public void onRateChecked(RateInfo rate) {
            results.incrementAndGet();
        }
    }

    @Test
    public void contactInfoShowsNumberWithOneRateCheckAndTogglesFavouriteAndEdits() throws Exception {
        long anna = TestApp.addContact("Anna", false, "+4420794600", Phone.TYPE_WORK);
        ContactsActivity contacts = ContactsFixture.contactsTab();
        RateCounter counter = new RateCounter();
        VippieApplication.getRateChecker().addListener(counter);
        final ContactInfoActivity info = ContactsFixture.openInfo(contacts, "Anna");

        assertEquals("Anna", ((TextView) info.findViewById(R.id.activity_title)).getText().toString());
        assertEquals("+4420794600", ((TextView) info.findViewById(R.id.contacts_info_numbers_number)).getText().toString());
        // The rate text is filled in when the lookup returns, so the test polls for the expected
        // string.
        TestApp.await(() -> "$0.015".equals(((TextView) info.findViewById(R.id.call_rate)).getText().toString()));
        // one check for the number (each result used to rebuild the page and ask again)
        Thread.sleep(1000);
        TestApp.idle();
        assertEquals(1, counter.results.get());

        // international SMS: the conversation with the number's "int" form, no call
        assertEquals(View.VISIBLE, info.findViewById(R.id.contact_int_sms_row).getVisibility());
        info.findViewById(R.id.contact_int_sms).performClick();
        Intent sms = shadowOf(info).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), sms.getComponent().getClassName());
        // The address is the number with its leading plus replaced by "int", and the zero call
        // count shows that this action started no call.
        assertEquals("int4420794600", sms.getStringExtra("EXTRA_ADDRESS"));
        assertEquals(0, VippieApplication.getSipService().getCalls().length);

        // invite: the tell-a-friend choices
        info.findViewById(R.id.contact_invite).performClick();
        // The invite choices come as a dialog shown on the screen rather than a started activity,
        // so they are read from ShadowAlertDialog.
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(invite.isShowing());
        assertEquals(3, invite.getListView().getAdapter().getCount());

        // favourite: starred in the address book
        info.findViewById(R.id.contact_favorite).performClick();
        // The idle lets the star update reach the provider before it is queried through the
        // contact URI.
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
        long bob = TestApp.addContact("Bob", false, "500600700", Phone.TYPE_MOBILE, "221234567", Phone.TYPE_HOME);
        CoreEndpoints.addAppUser("500600700", "700100200", "android");
        CoreEndpoints.addAppUser("221234567", "700100201", "android");
        ContactsActivity contacts = ContactsFixture.contactsTab();
        final SipContactsSync sync = VippieApplication.getContactsSync();
        // Each number is awaited in the normalized form the sync uses, so the screen opens only
        // once both numbers are known as app users.
        TestApp.await(() -> sync.isVippieNumber(SipContactsSync.normalizeNumber("500600700")));
        TestApp.await(() -> sync.isVippieNumber(SipContactsSync.normalizeNumber("221234567")));
        ContactInfoActivity info = ContactsFixture.openInfo(contacts, "Bob");
        // The screen carries the contact id that addContact read back from the provider.
        assertEquals(bob, info.getIntent().getLongExtra("EXTRA_CONTACT_ID", -1));
        // two app users' numbers keep the book's order (home, then mobile)
        assertEquals("221234567", info.numbersAdapter.getItem(0).toString());

        info.findViewById(R.id.vippie_freesms).performClick();
        Intent sms = shadowOf(info).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), sms.getComponent().getClassName());
        // Free SMS starts only the messaging screen, since nothing else is left in the queue after
        // it.
        assertNull(shadowOf(info).getNextStartedActivity());

        info.findViewById(R.id.vippie_freecall).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        // Free call must start a screen, and that screen is not messaging; which one it is stays
        // unchecked.
        assertTrue(call != null && !MessagesActivity.class.getName().equals(call.getComponent().getClassName()));
    }

    @Test
    public void voicemailViewListsTheMessagesOfTheContactsLogin() throws Exception {
        long bob = TestApp.addContact("Bob", false, "500600700", Phone.TYPE_MOBILE);
        TestApp.addContact("Carol", false, "500600800", Phone.TYPE_MOBILE);
        CoreEndpoints.addAppUser("500600700", "700100200", "android");
        ContactsFixture.contactsTab();
        final SipContactsSync sync = VippieApplication.getContactsSync();
        TestApp.await(() -> sync.isVippieNumber(SipContactsSync.normalizeNumber("500600700")));
        // the voicemail screen receives the list from the SIP server
        Robolectric.buildActivity(MainVoicemailActivity.class).setup();
        TestApp.idle();
        // Three messages: two from the login that addAppUser gave this contact's number and one
        // from another login. The contact's section should therefore list exactly 2.
        PJSIPWrapper.simulateInfo("<voicemail_messages>" + voicemail("31", "700100200") + voicemail("32", "700100300")
                + voicemail("33", "700100200") + "</voicemail_messages>");
        TestApp.await(() -> VoicemailList.findMessagesByCaller("700100200").size() == 2);

        // Opens the info screen directly by intent, with extra_show_voicemail requesting the
        // voicemail section.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", bob);
        intent.putExtra("extra_show_voicemail", true);
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
        TestApp.idle();
        ViewGroup list = (ViewGroup) info.findViewById(R.id.contact_voicemail);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void avatarFilesAreClosedOnceLoaded() throws Exception {
        long dan = TestApp.addContact("Dan", false, "500600900", Phone.TYPE_MOBILE);
        CoreEndpoints.addAppUser("500600900", "700100900", "android");
        TestApp.startTabs();
        final SipContactsSync sync = VippieApplication.getContactsSync();
        TestApp.await(() -> sync.isVippieNumber(SipContactsSync.normalizeNumber("500600900")));
        // The file is named after the login that addAppUser gave the number, followed by av.jpg,
        // inside the avatars directory that both loaders below read.
        File avatar = new File("/sdcard/Vippie/avatars/700100900av.jpg");
        avatar.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(avatar);
        // A 4×4 bitmap is written as PNG data even though the name ends in .jpg. Bitmap decoding
        // goes by the content, so the loaders still get an image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        try {
            // the list row's photo, then the info screen's avatar of the number
            Contact contact = VippieApplication.getContactsRepository().getContactById(dan, false);
            assertNotNull(new ContactFileImageLoader().loadImage(contact));
            assertNotNull(new AvatarFileImageLoader().loadImage(contact.getPhoneNumbers().get(0)));
            // Counts this process's open descriptors whose link target is the avatar file, listed
            // through /proc/self/fd. Hosts without /proc give a null listing, and the loop then
            // throws.
            int open = 0;
            for (File fd : new File("/proc/self/fd").listFiles()) {
                try {
                    // Both sides are canonical paths, so a path that runs through a symlink still
                    // compares equal to the descriptor's target.
                    open += avatar.getCanonicalFile().toPath().equals(Files.readSymbolicLink(fd.toPath())) ? 1 : 0;
                } catch (IOException closed) {
                    // closed since the listing
                }
            }
            assertEquals(0, open);
        } finally {
            // Deleting in finally keeps a failed assertion from leaving the file behind for later
            // tests.
            avatar.delete();
        }
    }

    /**
     * Builds one voicemail_message element. Only id and caller vary; status, date and duration are
     * fixed.
     */
    private static String voicemail(String id, String caller) {
        return "<voicemail_message><id>" + id + "</id><status>0</status><caller>" + caller + "</caller>"
                + "<date>2026-01-02 10:00</date><duration>12</duration></voicemail_message>";
    }
}
