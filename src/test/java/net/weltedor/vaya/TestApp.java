/*
 * Sets up the tests' surroundings: it starts the web endpoints and the contacts provider, writes a
 * signed-in account into the app settings, and drives the main looper so that posted work runs
 * inside a test. Tests call startHosts, then signIn, then startTabs, because startTabs expects
 * Main to route to the tabs using the account that signIn stored. await and awaitStarted poll the
 * same way: idle the looper, check, sleep 50 ms, for up to 100 rounds, so about 5 s pass before an
 * AssertionError. addContact and tab give tests address-book rows and the screen behind a chosen
 * tab.
 */
package net.weltedor.vaya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.stubs.ContactsProviderStandIn;
import net.weltedor.vaya.stubs.RegistrationEndpoints;
import net.weltedor.vaya.stubs.WebStandIn;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests: the stand-ins that Android and the servers would be, and an account
 * stored as a finished log-in and intro leave it.
 */
public final class TestApp {

    /**
     * signIn both registers these credentials with RegistrationEndpoints and writes them into
     * settings, so tests compare the stored credentials against these constants.
     */
    public static final String LOGIN = "alice";
    public static final String PASSWORD = "secret1";

    private TestApp() {
    }

    /** Starts the web stand-in and registers the contacts provider stand-in. */
    public static void startHosts() throws Exception {
        WebStandIn.start();
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    /** Stores the account that log-in stores, known to the web stand-in, with the intro seen. */
    public static void signIn() {
        // The account is made known to the web endpoints before its credentials are written to
        // settings.
        RegistrationEndpoints.addAccount(LOGIN, PASSWORD);
        AppSettings settings = VippieApplication.getSettings();
        settings.getEntry("settings_key_user_name").setValue(LOGIN);
        settings.getEntry("settings_key_password").setValue(PASSWORD);
        settings.getEntry("settings_key_sip_server").setValue("sip.example");
        settings.getEntry("was_intro").setValue(true);
        // None of the four entries set above is persisted until this save, which writes them
        // together.
        settings.save();
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        // Runs every task that is due on the main looper, including tasks posted while it runs.
        // Work posted later from other threads waits for the next call, which is why the polling
        // helpers call it in every round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, at most 5 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 100 rounds of idle, check and a 50 ms sleep give the 5 s limit. The condition is checked
        // after idle, so a result posted to the main thread is seen in the same round. A condition
        // that throws ends the wait with that exception.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met within 5 s");
    }

    /** Waits up to 5 s for the activity to start a screen and returns the screen's intent. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each started screen is handed
        // out once and a second start is needed before another call succeeds.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
    }

    /** Inserts one raw contact with its name and numbers (pairs of number, Phone.TYPE_*); returns the contact id. */
    public static long addContact(String name, boolean starred, Object... numbers) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues raw = new ContentValues();
        // STARRED is set on the raw contact, which marks the aggregated contact as a favourite.
        raw.put(ContactsContract.RawContacts.STARRED, starred ? 1 : 0);
        // The raw contact's id, parsed from the returned URI, ties the name row and every number
        // row to the same raw contact.
        long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        row.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        // numbers is read in pairs: two numbers give four arguments and two Phone rows. An odd
        // length throws ArrayIndexOutOfBoundsException on the last pair, and a wrong type in
        // either slot throws ClassCastException.
        for (int i = 0; i < numbers.length; i += 2) {
            row = new ContentValues();
            row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            row.put(Phone.NUMBER, (String) numbers[i]);
            row.put(Phone.TYPE, (Integer) numbers[i + 1]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
        // The contact id is the one the provider assigned to the raw contact, so it is queried
        // rather than reusing rawId. Callers use it for contact URIs and the EXTRA_CONTACT_ID
        // extra.
        android.database.Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts.CONTACT_ID}, "_id = " + rawId, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /** Launches the app from Main with the stored account and builds the tabs that it routes to. */
    public static DialerTabsActivity startTabs() throws InterruptedException {
        // setup takes Main through create, start and resume. Its routing choice comes out as a
        // started intent, and that intent is built into the tabs activity so the tabs receive the
        // same extras.
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        Intent next = awaitStarted(main);
        assertEquals(DialerTabsActivity.class.getName(), next.getComponent().getClassName());
        DialerTabsActivity tabs = Robolectric.buildActivity(DialerTabsActivity.class, next).setup().get();
        // Lets the tabs finish the work they posted during setup before tests touch them.
        idle();
        return tabs;
    }

    /** Selects the tab as a tap on it does and returns the tab's screen. */
    public static <T extends Activity> T tab(DialerTabsActivity tabs, int index, Class<T> type) {
        // Switching through the TabHost, as a tap does, makes the LocalActivityManager create the
        // tab's embedded activity. The cast throws ClassCastException if that index holds a
        // different screen.
        tabs.getTabHost().setCurrentTab(index);
        idle();
        return type.cast(tabs.getLocalActivityManager().getCurrentActivity());
    }
}
