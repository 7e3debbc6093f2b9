/*
 * Exercises the calls log tab using calls simulated through PJSIPWrapper. Two incoming calls, each
 * hung up by the remote side, must be listed newest first, and a tap opens ContactInfoActivity
 * with its call log section. From that screen the test calls back, switches to edit mode and
 * removes the incoming entry. It then checks that CallLogManager no longer has the entry and that
 * the tab's adapter has shrunk.
 */
package net.weltedor.vaya.callslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvatra.calllog.CallLogManager;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallsLogTest {


    /**
     * The idles let the app handle the call's start before the hangup, and the hangup before the
     * next call, so calls are logged in the order made.
     */
    private static void callFromAndHangUp(String from) throws Exception {
        final int id = PJSIPWrapper.simulateIncomingCall(from);
        // A negative id fails the test here, before a hangup is attempted with it.
        assertTrue(id >= 0);
        TestApp.idle();
        PJSIPWrapper.simulateRemoteHangup(id);
        TestApp.idle();
    }

    @Test
    public void callsLogTabListsLoggedCallsNewestFirstOpensTheCallLogCallsBackAndRemoves() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        DialerTabsActivity tabs = TestApp.startTabs();
        // Calls are simulated only after registration, which this waits for.
        TestApp.await(() -> VippieApplication.isRegistered());
        final CallLogManager log = VippieApplication.getCallLogManager();
        callFromAndHangUp("sip:bob@sip.example");
        callFromAndHangUp("sip:carol@sip.example");
        // Log entries are added asynchronously, so both must exist before the tab is opened.
        TestApp.await(() -> log.getAll().length == 2);

        CallsLogActivity calls = TestApp.tab(tabs, 3, CallsLogActivity.class);
        ListView list = (ListView) calls.findViewById(R.id.calls_log_list);
        assertEquals(2, list.getAdapter().getCount());
        // Each item is the caller's user part of the SIP URI. The second call sits at 0 and the
        // first at 1.
        assertEquals("carol", list.getAdapter().getItem(0));
        assertEquals("bob", list.getAdapter().getItem(1));

        // tap: the contact's call log
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(calls).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("extra_show_call_log", false));
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, open).setup().get();
        TestApp.idle();
        assertEquals(View.VISIBLE, info.findViewById(R.id.contacts_call_log_section).getVisibility());
        ViewGroup incoming = (ViewGroup) info.findViewById(R.id.contact_callog_incoming);
        // A single child: the one incoming call from that caller.
        assertEquals(1, incoming.getChildCount());

        // call back from the action row
        info.findViewById(R.id.freecall).performClick();
        TestApp.idle();
        assertTrue(shadowOf(info).getNextStartedActivity() != null);

        // edit, then remove the entry: gone from the log and from the tab
        info.findViewById(R.id.edit_calllog).performClick();
        TestApp.idle();
        // The row's remove control is reached only after edit mode was entered above. Tapping it
        // deletes that caller's incoming record.
        incoming.getChildAt(0).findViewById(R.id.call_log_row_remove).performClick();
        TestApp.idle();
        assertEquals(null, log.getIncoming("bob"));
        // The extra idle lets the tab's list, still alive behind the info screen, pick up the
        // removal before its count is read.
        TestApp.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("carol", list.getAdapter().getItem(0));
    }
}
