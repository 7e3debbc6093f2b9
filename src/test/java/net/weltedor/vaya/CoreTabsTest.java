/*
 * Tests the tabs screen itself: order, labels and icons, selection colours, which tab an intent
 * opens, launch counting, and how share, tel, sip and call intents turn into picks or calls. Every
 * test starts from a signed-in account and reaches the screen through CoreFixture.
 * DialerTabsActivity.tabHost is a static field, so each read reflects the screen built most
 * recently.
 */
package net.weltedor.vaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.contacts.ContactsActivityPopup;
import net.weltedor.vaya.contacts.ContactsPickMode;
import net.weltedor.vaya.dialer.HostActivity;
import net.weltedor.vaya.settings.AppSettings;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 8 jobs 1, 2, 5 and 8: the tabs, the starts, intents into the app, the call screen. */
@RunWith(RobolectricTestRunner.class)
public class CoreTabsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
    }

    @Test
    public void tabsInOrderFollowSelectionAndLaunchingIntent() throws Exception {
        DialerTabsActivity tabs = CoreFixture.startTabs().get();
        TabWidget widget = tabs.getTabWidget();
        // Labels and icons are listed in tab order: contacts, messages, dialpad, call log, more.
        int[] labels = {R.string.tab_label_contacts, R.string.tab_label_messages, R.string.tab_label_dialpad,
                R.string.tab_label_callslog, R.string.tab_label_more};
        int[] icons = {R.drawable.tab_contacts_selector, R.drawable.tab_msg_threads_selector,
                R.drawable.tab_dialer_selector, R.drawable.tab_calls_log_selector, R.drawable.tab_more_selector};
        assertEquals(5, widget.getChildCount());
        for (int i = 0; i < 5; i++) {
            TextView label = (TextView) widget.getChildAt(i).findViewById(R.id.tab_text);
            assertEquals(tabs.getString(labels[i]), label.getText().toString());
            ImageView icon = (ImageView) widget.getChildAt(i).findViewById(R.id.tab_icon);
            // Each icon is matched by the resource id its drawable was created from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A fresh start opens on tab 0.
        assertEquals(0, DialerTabsActivity.tabHost.getCurrentTab());

        widget.getChildAt(3).performClick();
        TestApp.idle();
        assertEquals("TAB_CALLSLOG", DialerTabsActivity.tabHost.getCurrentTabTag());
        // The selected tab's text takes button_text_color, while the others stay white.
        int selected = tabs.getResources().getColor(R.color.button_text_color);
        int other = tabs.getResources().getColor(R.color.white);
        assertEquals(selected, ((TextView) widget.getChildAt(3).findViewById(R.id.tab_text)).getCurrentTextColor());
        assertEquals(other, ((TextView) widget.getChildAt(0).findViewById(R.id.tab_text)).getCurrentTextColor());

        // The notification state extra: 1 and 2 open the dialpad, 3 the messages; a message action
        // opens the messages whatever the extra says.
        assertEquals(2, stateTab(new Intent(), 1));
        assertEquals(1, stateTab(new Intent(), 3));
        // A state value outside the handled ones falls back to tab 0.
        assertEquals(0, stateTab(new Intent(), 7));
        assertEquals(1, stateTab(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:123")), 2));
    }

    /**
     * Builds a fresh tabs screen for the intent and reads the static tabHost, which now belongs to
     * that screen.
     */
    private static int stateTab(Intent intent, int state) {
        intent.putExtra("CALLED_FROM_NOTIFICATION_BAR_STATE", state);
        CoreFixture.tabs(intent);
        return DialerTabsActivity.tabHost.getCurrentTab();
    }

    @Test
    public void firstStartCountsAndRegistersLaterStartsReRegister() throws Exception {
        final AppSettings s = VippieApplication.getSettings();
        // The time is taken before the start, so the stored first launch date can be checked as no
        // earlier.
        long before = System.currentTimeMillis();
        CoreFixture.startTabs();
        CoreFixture.awaitRegistered();
        // Launch counting is checked only after the start task reports done.
        TestApp.await(new Callable<Boolean>() {
            public Boolean call() {
                return VippieApplication.isStarted();
            }
        });
        assertEquals(1, s.getEntry("launch_counter").getInt());
        String first = s.getEntry("key_first_launch_date").getString();
        assertTrue(Long.parseLong(first) >= before);

        // A later start while SIP is down registers again; the first launch date stays.
        VippieApplication.unregister();
        TestApp.idle();
        assertFalse(VippieApplication.isRegistered());
        CoreFixture.startTabs();
        CoreFixture.awaitRegistered();
        // The counter moves from 1 to 2, while key_first_launch_date keeps its stored value.
        assertEquals(2, s.getEntry("launch_counter").getInt());
        assertEquals(first, s.getEntry("key_first_launch_date").getString());
    }

    @Test
    public void shareOpensPickerAndTelAndSipIntentsDial() throws Exception {
        CoreFixture.startTabs();
        CoreFixture.awaitRegistered();
        CoreFixture.clearStarted();

        // A plain-text share opens the contact picker in share mode and passes the text on
        // unchanged.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "look at this");
        CoreFixture.tabs(send);
        Intent picker = CoreFixture.started(ContactsActivityPopup.class);
        assertNotNull(picker);
        assertEquals(ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE, ContactsPickMode.fromIntent(picker));
        assertEquals("look at this", picker.getStringExtra(Intent.EXTRA_TEXT));

        // The tel number loses its dashes: 601-000-000 dials the user 601000000.
        CoreFixture.tabs(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:601-000-000")));
        SipCall call = VippieApplication.getSipService().getActiveCall();
        assertNotNull(call);
        assertEquals("601000000", call.getRemoteUri().getUsername());
        // The call is hung up so that the next intent's call is the active one.
        VippieApplication.getSipService().hangUp(call);
        TestApp.idle();

        ActivityController<DialerTabsActivity> c = CoreFixture.startTabs();
        // A tabs screen that is already running receives the sip intent as a new intent. The call
        // goes to the URI's user, which is also stored as the last number.
        c.newIntent(new Intent(Intent.ACTION_CALL, Uri.parse("sip:bob@sip.example")));
        TestApp.idle();
        call = VippieApplication.getSipService().getActiveCall();
        assertEquals("bob", call.getRemoteUri().getUsername());
        assertEquals("bob", VippieApplication.getLastNumber());
    }

    @Test
    public void callScreenComesBackOnResumeWhileCallRuns() throws Exception {
        ActivityController<DialerTabsActivity> c = CoreFixture.startTabs();
        CoreFixture.awaitRegistered();
        // With no call running, a pause and resume starts no call screen.
        c.pause().resume();
        assertNull(CoreFixture.started(HostActivity.class));

        final SipCall call = VippieApplication.getSipService().makeCall(SipUri.create("bob", "sip.example", "", ""), 1);
        TestApp.idle();
        CoreFixture.clearStarted();
        // While the call runs, a resume starts HostActivity again.
        c.pause().resume();
        assertNotNull(CoreFixture.started(HostActivity.class));

        VippieApplication.getSipService().hangUp(call);
        // The test waits until no call is active; after that a resume starts nothing.
        TestApp.await(new Callable<Boolean>() {
            public Boolean call() {
                return VippieApplication.getSipService().getActiveCall() == null;
            }
        });
        c.pause().resume();
        assertNull(CoreFixture.started(HostActivity.class));
    }
}
