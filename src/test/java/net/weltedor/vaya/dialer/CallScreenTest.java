/*
 * Exercises the in-call screen against the simulated SIP stack: an outgoing call and its controls,
 * and a failed second call with retry and close. It also covers incoming calls answered with audio
 * or video or rejected, and a second call that is joined, split and transferred. dial() reaches
 * the call screen the way a user does, from the dialpad tab, while incoming calls are raised
 * through PJSIPWrapper's simulate methods. Because call state changes on other threads, each step
 * that changes it is followed by DialerFixture.waitFor on an est or ended condition. The started
 * call screen is built by hand from the intent it was started with.
 */
package net.weltedor.vaya.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;
import com.jalvatra.sip.SipUri;

import java.util.concurrent.Callable;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactInfoActivityPopup;
import net.weltedor.vaya.contacts.ContactRow;
import net.weltedor.vaya.contacts.ContactsActivityPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    /** Dials the keys on the dialpad tab and opens the in-call screen that the call starts. */
    static HostActivity dial(int... keys) throws Exception {
        // Starting the tabs also signs in and waits for SIP registration, so the call key can
        // place a call at once.
        DialerTabsActivity tabs = DialerFixture.startTabs();
        DialerActivity dialer = DialerFixture.openDialpad(tabs);
        // the dialpad shows the last number of this process: cleared first
        dialer.findViewById(R.id.dialpad_btn_delete).performLongClick();
        DialpadTabTest.press(dialer, keys);
        dialer.findViewById(R.id.dialpad_btn_dialer_call).performClick();
        TestApp.idle();
        // nextStarted returns null if the call key did not start the call screen, and the
        // assertion then fails.
        Intent intent = DialerFixture.nextStarted(HostActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(HostActivity.class, intent).setup().get();
    }

    @Test
    public void outgoingCallRunsOnTheCallScreenAndTabsComeBack() throws Exception {
        HostActivity host = dial(R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3);
        SipService sip = VippieApplication.getSipService();
        // The call is at index 0 because no other call exists in this test.
        final SipCall call = sip.getCalls()[0];
        // Controls are only checked once the call is established, since the time view and toggles
        // follow the call state.
        DialerFixture.waitFor(est(call));
        assertTrue(text(host, R.id.active_call_uri).contains("123"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.active_call_time).getVisibility());

        host.findViewById(R.id.active_call_toggle_mic).performClick();
        // One click must leave the mic off, so the mic is taken to be on when the call starts.
        assertFalse(sip.getCallManager().getMicState(call.getCallId()));
        // The speaker's starting state is read rather than assumed, and one click must invert it.
        boolean speaker = sip.getCallManager().getSpeakerState();
        host.findViewById(R.id.active_call_toggle_speaker).performClick();
        assertEquals(!speaker, sip.getCallManager().getSpeakerState());

        host.findViewById(R.id.active_call_toggle_hold).performClick();
        // Hold takes effect after the click returns, so both directions are awaited instead of
        // asserted straight away.
        DialerFixture.waitFor(() -> call.isOnHold());
        host.findViewById(R.id.active_call_toggle_hold).performClick();
        DialerFixture.waitFor(() -> !call.isOnHold());

        host.findViewById(R.id.active_call_dialpad).performClick();
        View pad = host.findViewById(R.id.calling_dialpad);
        assertEquals(View.VISIBLE, pad.getVisibility());
        pad.findViewById(R.id.dialpad_btn_5).performClick();
        // The in-call pad shows the digit sent during the call, apart from the number that was
        // dialled.
        assertEquals("5", ((TextView) pad.findViewById(R.id.dialpad_number)).getText().toString());

        host.findViewById(R.id.active_call_enable_video).performClick();
        DialerFixture.waitFor(() -> call.isVideoActive());
        host.findViewById(R.id.active_call_enable_video).performClick();
        DialerFixture.waitFor(() -> !call.isVideoActive());

        host.findViewById(R.id.active_call_end).performClick();
        // Ending the last call finishes the screen, leaves no calls, and starts the tabs again
        // with the restore action.
        DialerFixture.waitFor(host::isFinishing);
        assertEquals(0, sip.getCalls().length);
        Intent tabs = DialerFixture.nextStarted(DialerTabsActivity.class);
        assertEquals("ACTION_RESTORE", tabs.getAction());
    }

    @Test
    public void failedCallOffersRetryAndClose() throws Exception {
        HostActivity host = dial(R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3);
        SipService sip = VippieApplication.getSipService();
        DialerFixture.waitFor(est(sip.getCalls()[0]));
        // the picked contact has no number: the server does not find the callee
        host.findViewById(R.id.active_call_add_call).performClick();
        ShadowActivity shadow = shadowOf(host);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("uri", SipUri.create("", "", "", "")));
        // The second call takes index 1 while the first stays in place.
        final SipCall failed = sip.getCalls()[1];
        DialerFixture.waitFor(ended(failed));
        // The call must end with code 404 before its row is inspected.
        assertEquals(404, failed.getErrorCode());
        TestApp.idle();
        // The row is rebuilt from the adapter after idling so it reflects the ended call; its
        // accept view serves as the retry button.
        View row = failedRow(host);
        View retry = row.findViewById(R.id.call_incoming_accept);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.call_outgoing_close).getVisibility());

        retry.performClick();
        TestApp.idle();
        // Retry places the call again without adding a third entry, so the count stays at 2, and
        // the new attempt is awaited until it ends.
        assertEquals(2, sip.getCalls().length);
        DialerFixture.waitFor(ended(sip.getCalls()[1]));
        TestApp.idle();
        failedRow(host).findViewById(R.id.call_outgoing_close).performClick();
        TestApp.idle();
        // Closing removes only the failed call; the first call keeps the screen open.
        assertEquals(1, sip.getCalls().length);
        assertFalse(host.isFinishing());
    }

    @Test
    public void incomingCallShowsTheCallerAndIsAnsweredOrRejected() throws Exception {
        DialerFixture.startTabs();
        // The contact is stored before the call arrives so the screen can show its name instead of
        // the number.
        TestApp.addContact("Bob Stone", false, "+4930555111", Phone.TYPE_MOBILE);
        // The returned id is used later to hang up from the remote side.
        int id = PJSIPWrapper.simulateIncomingCall("sip:+4930555111@sip.example");
        TestApp.idle();
        HostActivity host = Robolectric.buildActivity(HostActivity.class,
                DialerFixture.nextStarted(HostActivity.class)).setup().get();
        SipService sip = VippieApplication.getSipService();
        SipCall call = sip.getCalls()[0];
        assertEquals("Bob Stone", text(host, R.id.active_call_uri));
        assertEquals(View.VISIBLE, host.findViewById(R.id.active_call_screenlock_incoming_call_operations).getVisibility());

        // An audio-only offer hides the answer-with-video button.
        assertEquals(View.GONE, host.findViewById(R.id.call_operation_answer_video).getVisibility());
        // no video toggle while the call rings
        assertEquals(View.INVISIBLE, host.findViewById(R.id.active_call_enable_video).getVisibility());
        host.findViewById(R.id.call_operation_answer).performClick();
        DialerFixture.waitFor(est(call));
        PJSIPWrapper.simulateRemoteHangup(id);
        // A remote hangup of the only call finishes the screen, so the next incoming call starts a
        // fresh one and again sits at index 0.
        DialerFixture.waitFor(host::isFinishing);

        // a video offer: answered with video
        id = PJSIPWrapper.simulateIncomingVideoCall("sip:+4930555111@sip.example");
        TestApp.idle();
        host = Robolectric.buildActivity(HostActivity.class, DialerFixture.nextStarted(HostActivity.class)).setup().get();
        final SipCall video = sip.getCalls()[0];
        host.findViewById(R.id.call_operation_answer_video).performClick();
        // Answering with video needs both the call established and video active before the video
        // area is checked.
        DialerFixture.waitFor(() -> video.isEstablished() && video.isVideoActive());
        assertEquals(View.VISIBLE, host.findViewById(R.id.active_call_video_content).getVisibility());
        PJSIPWrapper.simulateRemoteHangup(id);
        DialerFixture.waitFor(host::isFinishing);

        PJSIPWrapper.simulateIncomingCall("sip:+4930555111@sip.example");
        TestApp.idle();
        host = Robolectric.buildActivity(HostActivity.class, DialerFixture.nextStarted(HostActivity.class)).setup().get();
        call = sip.getCalls()[0];
        host.findViewById(R.id.call_operation_reject).performClick();
        // Rejecting ends the call without it ever being established.
        DialerFixture.waitFor(ended(call));
        assertFalse(call.isEstablished());
    }

    @Test
    public void secondCallJoinsSplitsAndIsTransferred() throws Exception {
        HostActivity host = dial(R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3);
        SipService sip = VippieApplication.getSipService();
        SipCall first = sip.getCalls()[0];
        DialerFixture.waitFor(est(first));

        host.findViewById(R.id.active_call_add_call).performClick();
        ShadowActivity shadow = shadowOf(host);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // The picker's result carries a uri with "456" as user part, which starts a second call
        // alongside the first.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("uri", SipUri.create("456", "", "", "")));
        TestApp.idle();
        assertEquals(2, sip.getCalls().length);
        SipCall second = sip.getCalls()[1];
        DialerFixture.waitFor(est(second));
        // The top list then holds one row per call.
        assertEquals(2, ((android.widget.AdapterView<?>) host.findViewById(R.id.top_calls_list)).getAdapter().getCount());

        host.findViewById(R.id.active_call_conference).performClick();
        TestApp.idle();
        // The first press of the conference button joins both calls; the second press splits them.
        assertTrue(first.isConference() && second.isConference());
        assertEquals(View.VISIBLE, host.findViewById(R.id.call_text_conference).getVisibility());
        host.findViewById(R.id.active_call_conference).performClick();
        TestApp.idle();
        // Passes unless the active call and both calls are all still in the conference.
        assertFalse(sip.getActiveCall() != null && sip.getActiveCall().isConference() && first.isConference() && second.isConference());

        // transfer to a contact picked from the list, then its number
        TestApp.addContact("Anna", false, "+4930600100", Phone.TYPE_MOBILE);
        SipCall current = sip.getActiveCall();
        host.findViewById(R.id.active_call_transfer_call).performClick();
        picker = shadow.getNextStartedActivityForResult().intent;
        // The transfer picker is built from the intent the call screen started for a result, so it
        // runs in the mode that intent carries.
        ContactsActivityPopup list = Robolectric.buildActivity(ContactsActivityPopup.class, picker).setup().get();
        ListView contacts = (ListView) list.findViewById(R.id.contacts_list_contacts);
        // A one-element array lets the lambda store the found position. The scan repeats until the
        // contacts have loaded and keeps the last row named Anna.
        int[] anna = {-1};
        DialerFixture.waitFor(() -> {
            for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
                Object row = contacts.getAdapter().getItem(i);
                anna[0] = row instanceof ContactRow && "Anna".equals(((ContactRow) row).getDisplayName()) ? i : anna[0];
            }
            return anna[0] >= 0;
        });
        contacts.performItemClick(null, anna[0], anna[0]);
        Intent info = shadowOf(list).getNextStartedActivity();
        // Android hands the info popup's result on to the call screen when the picker forwards it
        assertTrue((info.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ContactInfoActivityPopup numbers = Robolectric.buildActivity(ContactInfoActivityPopup.class, info).setup().get();
        TestApp.idle();
        assertEquals(View.VISIBLE, numbers.findViewById(R.id.contact_int_call_row).getVisibility());
        numbers.findViewById(R.id.contact_int_call).performClick();
        // The info popup's result is delivered to the call screen by hand, on the picker intent
        // that the call screen is waiting on.
        shadow.receiveResult(picker, shadowOf(numbers).getResultCode(), shadowOf(numbers).getResultIntent());
        DialerFixture.waitFor(ended(current));
        // The transfer must show up among the recorded requests as a REFER for the current call's
        // id; the requests are printed on failure.
        assertTrue(PJSIPWrapper.getRequests().toString(), PJSIPWrapper.getRequests().contains(
                "REFER " + current.getCallId() + " sip:int4930600100@sip.example"));
        TestApp.idle();
        // The transferred call ends, leaving only the other call.
        assertEquals(1, sip.getCalls().length);
    }

    /** The top list's row of the second call, as the list shows it. */
    static View failedRow(Activity host) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) host.findViewById(R.id.top_calls_list);
        // Builds the view at position 1 afresh, with no view to reuse, so it shows the second
        // call's current state rather than a cached row.
        return list.getAdapter().getView(1, null, list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * est and ended wrap a call's state as conditions for DialerFixture.waitFor; the call is read
     * again on each poll.
     */
    static Callable<Boolean> est(SipCall call) {
        return () -> call.isEstablished();
    }

    static Callable<Boolean> ended(SipCall call) {
        return () -> call.isEnded();
    }
}
