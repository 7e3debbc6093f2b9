/*
 * Drives the dialpad tab: typing and deleting digits, the balance and rate it shows, adding the
 * number to the phone book, and the dialog the call key raises before a call. A number that is no
 * app user gets a dialog showing its rate, while a known app user's number is offered as call or
 * message. Values shown after server replies are awaited with shows() through
 * DialerFixture.waitFor, and press() idles once after a run of keys.
 */
package net.weltedor.vaya.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipCall;

import java.util.concurrent.Callable;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.recharge.RechargeActivity;
import net.weltedor.vaya.stubs.CoreEndpoints;
import net.weltedor.vaya.stubs.DialerEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialpadTabTest {

    @Test
    public void dialpadTypesShowsRateAndBalanceAndCalls() throws Exception {
        // The stub balance is set before startup so the tab reads it on its first request; 12.5 is
        // shown as "12.50".
        DialerEndpoints.setBalance(TestApp.LOGIN, 12.5);
        DialerTabsActivity tabs = DialerFixture.startTabs();
        final DialerActivity dialer = DialerFixture.openDialpad(tabs);

        // Registration is complete by the time startTabs returns, so the status text is already
        // "Connected".
        assertEquals("Connected", text(dialer, R.id.status_bar_register_state));
        DialerFixture.waitFor(shows(dialer.getWindow().getDecorView(), R.id.dialpad_btn_balance, "12.50"));

        // A long press on delete empties the field before typing.
        dialer.findViewById(R.id.dialpad_btn_delete).performLongClick();
        press(dialer, R.id.dialpad_btn_0, R.id.dialpad_btn_0, R.id.dialpad_btn_4, R.id.dialpad_btn_9,
                R.id.dialpad_btn_3, R.id.dialpad_btn_0, R.id.dialpad_btn_7, R.id.dialpad_btn_7, R.id.dialpad_btn_7,
                R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3, R.id.dialpad_btn_3);
        // The thirteen keys type "0049307771233"; one short press on delete drops the last digit,
        // leaving "004930777123".
        dialer.findViewById(R.id.dialpad_btn_delete).performClick();
        TestApp.idle();
        assertEquals("004930777123", text(dialer, R.id.dialpad_number));
        // The add-contact icon is shown while the field holds a number; it is invisible once the
        // field is cleared below.
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.add_contact_icon).getVisibility());

        dialer.findViewById(R.id.add_contact_icon).performClick();
        Intent insert = DialerFixture.nextStartedAction(Intent.ACTION_INSERT);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert intent carries the typed number in its "phone" extra.
        assertEquals("004930777123", insert.getStringExtra("phone"));

        dialer.findViewById(R.id.dialpad_btn_balance).performClick();
        assertNotNull(DialerFixture.nextStarted(RechargeActivity.class));

        // a number that is no app user: the dialog asks, with the rate of its destination
        dialer.findViewById(R.id.dialpad_btn_dialer_call).performClick();
        TestApp.idle();
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The rate text appears after the dialog is shown, so it is awaited rather than read at
        // once.
        DialerFixture.waitFor(shows(dialog.getWindow().getDecorView(), R.id.call_confirm_message, "$0.015"));

        // The first action places the call; the remote user part is compared by its ending only.
        dialog.findViewById(R.id.call_confirm_action_first).performClick();
        TestApp.idle();
        assertNotNull(DialerFixture.nextStarted(HostActivity.class));
        SipCall call = VippieApplication.getSipService().getCalls()[0];
        assertTrue(call.getRemoteUri().getUsername().endsWith("4930777123"));

        // The remote hangup ends the call before the dialpad is used again.
        PJSIPWrapper.simulateRemoteHangup(call.getCallId());
        TestApp.idle();
        VippieApplication.getSipService().handleCall(call);

        // cleared with a long press on delete; the call key brings back the last number
        dialer.findViewById(R.id.dialpad_btn_delete).performLongClick();
        TestApp.idle();
        assertEquals("", text(dialer, R.id.dialpad_number));
        assertEquals(View.INVISIBLE, dialer.findViewById(R.id.add_contact_icon).getVisibility());
        // On an empty field the call key fills in the last dialled number instead of calling.
        dialer.findViewById(R.id.dialpad_btn_dialer_call).performClick();
        TestApp.idle();
        assertEquals(VippieApplication.getLastNumber(), text(dialer, R.id.dialpad_number));
        assertTrue(text(dialer, R.id.dialpad_number).endsWith("4930777123"));
    }

    @Test
    public void appUserNumberAsksToCallOrMessage() throws Exception {
        DialerActivity dialer = DialerFixture.openDialpad(DialerFixture.startTabs());
        // The stub maps the typed number to the user part the call goes to, "700100200". The
        // contact lets sync mark the number as an app user, which is awaited before typing.
        CoreEndpoints.addAppUser("500600700", "700100200", "android");
        TestApp.addContact("Bob", false, "500600700", Phone.TYPE_MOBILE);
        DialerFixture.waitFor(() -> VippieApplication.getContactsSync().isVippieNumber("500600700"));
        dialer.findViewById(R.id.dialpad_btn_delete).performLongClick();
        press(dialer, R.id.dialpad_btn_5, R.id.dialpad_btn_0, R.id.dialpad_btn_0, R.id.dialpad_btn_6,
                R.id.dialpad_btn_0, R.id.dialpad_btn_0, R.id.dialpad_btn_7, R.id.dialpad_btn_0, R.id.dialpad_btn_0);
        dialer.findViewById(R.id.dialpad_btn_dialer_call).performClick();
        TestApp.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected message is built from the same string resources, with the app name filled
        // in.
        assertEquals(dialer.getString(R.string.dialer_msg_number_vippie, dialer.getString(R.string.app_name)),
                ((TextView) dialog.findViewById(R.id.call_confirm_message)).getText().toString());

        dialog.findViewById(R.id.call_confirm_action_first).performClick();
        TestApp.idle();
        assertNotNull(DialerFixture.nextStarted(HostActivity.class));
        assertEquals("700100200", VippieApplication.getSipService().getCalls()[0].getRemoteUri().getUsername());

        // The call key is pressed again; the second action starts the messages screen with the
        // typed number and leaves the field empty.
        press(dialer, R.id.dialpad_btn_dialer_call);
        dialog.findViewById(R.id.call_confirm_action_second).performClick();
        Intent chat = DialerFixture.nextStarted(net.weltedor.vaya.messages.MessagesActivity.class);
        assertEquals("500600700", chat.getStringExtra("EXTRA_ADDRESS"));
        assertEquals("", text(dialer, R.id.dialpad_number));
    }

    /**
     * All clicks run before a single idle, so the work they post runs together at the end.
     */
    static void press(DialerActivity dialer, int... keys) {
        for (int key : keys) {
            dialer.findViewById(key).performClick();
        }
        TestApp.idle();
    }

    static String text(DialerActivity dialer, int id) {
        return ((TextView) dialer.findViewById(id)).getText().toString();
    }

    /** The view's text contains the part. */
    static Callable<Boolean> shows(View root, int id, String part) {
        // The text is read on each call, so the condition can be polled until a reply arrives.
        return () -> ((TextView) root.findViewById(id)).getText().toString().contains(part);
    }
}
