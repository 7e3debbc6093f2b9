/*
 * Walks the voicemail feature end to end on one MainVoicemailActivity. A SIP info with three
 * messages sets the counters, the new-message list and details screen act on message 7, and Back
 * stores the typed e-mail with the stub endpoints. Progress is checked through the static
 * MainVoicemailActivity.messages list, which statusOf reads. Each step waits through
 * TestApp.await, because the screens update after the action that causes them.
 */
package net.weltedor.vaya.features.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.account.AppStart;
import net.weltedor.vaya.stubs.FeaturesEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoicemailTest {

    /**
     * Builds one message element whose only varying parts are the id and the status; the caller,
     * duration and other fields are the same for every message.
     */
    private static String message(String id, int status) {
        return "<voicemail_message><id>" + id + "</id><status>" + status + "</status><caller>bob</caller>"
                + "<date>2026-01-02 10:00</date><duration>12</duration></voicemail_message>";
    }

    /** Job 9: counts from the SIP list, the new list marks heard, details listen by a SIP call, e-mail saved on Back. */
    @Test
    public void countsListenAndSettings() throws Exception {
        final MainVoicemailActivity voicemail = AppStart.fromMore(MainVoicemailActivity.class);
        TestApp.await(() -> voicemail.settingsTask == null);

        // The three statuses 0, 1 and 2 yield the counters asserted next: 1/1 for new and 1 for
        // old.
        PJSIPWrapper.simulateInfo("<voicemail_messages>" + message("7", 0) + message("8", 1) + message("9", 2)
                + "</voicemail_messages>");
        final TextView fresh = (TextView) voicemail.findViewById(R.id.voicemail_text_new_unheard_count);
        TestApp.await(() -> "1/1".equals(fresh.getText().toString()));
        assertEquals("1", ((TextView) voicemail.findViewById(R.id.voicemail_text_old_count)).getText().toString());

        VoicemailList list = AppStart.tap(voicemail, voicemail.findViewById(R.id.voicemail_new_unheard_row), VoicemailList.class);
        assertEquals(2, list.getListAdapter().getCount());
        // Opening the new list moves message 7 from status 0 to 1, and listening below moves it to
        // 2.
        assertEquals(1, statusOf("7"));

        View row = list.getListAdapter().getView(0, null, list.getListView());
        MessageDetails details = AppStart.tap(list, row.findViewById(R.id.voicemail_row_action), MessageDetails.class);
        assertTrue(((TextView) details.findViewById(R.id.voicemail_details_from)).getText().toString().contains("bob"));
        details.findViewById(R.id.listen_message_button).performClick();
        TestApp.idle();
        assertEquals("950msg7", VippieApplication.getLastNumber());
        assertEquals(2, statusOf("7"));

        ((EditText) voicemail.findViewById(R.id.voicemail_send_mail)).setText("me@mail.example");
        voicemail.onBackPressed();
        TestApp.await(() -> voicemail.isFinishing());
        assertEquals("me@mail.example", FeaturesEndpoints.voicemailEmail(TestApp.LOGIN));
    }

    /**
     * Returns -1 when no stored message has the id; every item is cast to VoicemailMessage.
     */
    private static int statusOf(String id) {
        for (Object item : MainVoicemailActivity.messages) {
            if (((VoicemailMessage) item).messageId.equals(id)) {
                return ((VoicemailMessage) item).status;
            }
        }
        return -1;
    }
}
