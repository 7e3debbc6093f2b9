/*
 * Checks the transfer screen's send button across a contact pick. It stays off until the picker
 * returns a usable contact, and a sent transfer locks it until a reply toast arrives. The picker
 * result is fed back through the activity shadow, and DialerFixture.waitFor polls Toasted until
 * any toast has been shown.
 */
package net.weltedor.vaya.features.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvatra.sip.SipUri;

import java.util.concurrent.Callable;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.dialer.DialerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Test
    public void transferToAPickedContactIsRefusedAndAnEmptyPickIsNot() throws Exception {
        DialerFixture.startTabs();
        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class,
                new Intent(VippieApplication.getInstance(), TransferActivity.class)).setup().get();
        View send = screen.findViewById(R.id.transfer_send_btn);
        assertFalse(send.isEnabled());

        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.transfer_select_btn).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // An OK result with no extras counts as no pick, so the contact row stays hidden and send
        // stays off.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.transfer_contact).getVisibility());
        assertFalse(send.isEnabled());

        screen.findViewById(R.id.transfer_select_btn).performClick();
        picker = shadow.getNextStartedActivityForResult().intent;
        // A result carrying both the uri and display_name extras is what turns the contact row on
        // and enables send.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("uri", SipUri.create("004930999", "", "", "")).putExtra("display_name", "Carol"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.transfer_contact).getVisibility());
        assertTrue(send.isEnabled());

        screen.findViewById(R.id.transfer_radio_three).performClick();
        send.performClick();
        // one transfer at a time: send waits for the reply
        assertFalse(send.isEnabled());
        DialerFixture.waitFor(new Toasted());
        String shown = ShadowToast.getTextOfLatestToast();
        // Any of the three refusal texts is accepted; the shown text doubles as the assertion
        // message, so a failure names it.
        assertTrue(shown, shown.equals(screen.getString(R.string.transfer_dest_not_supported))
                || shown.equals(screen.getString(R.string.transfer_too_big))
                || shown.equals(screen.getString(R.string.transfer_error)));
        // After a refusal the screen stays open and send becomes usable again for another try.
        assertFalse(screen.isFinishing());
        assertTrue(send.isEnabled());
    }

    /**
     * True once any toast exists, whatever its text; which text it was is checked after the wait.
     */
    static final class Toasted implements Callable<Boolean> {
        @Override
        public Boolean call() {
            return ShadowToast.getLatestToast() != null;
        }
    }
}
