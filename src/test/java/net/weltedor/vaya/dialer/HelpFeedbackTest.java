/*
 * Drives the help, feedback and call-mode screens as a signed-in user and checks what each tap
 * starts or stores. Every test first calls DialerFixture.startTabs so the app is signed in and its
 * services run. The screens are then built directly with Robolectric, and the started intents,
 * dialogs and endpoint records are read back. The two runs of the feedback test must happen in
 * order, because the second run relies on the e-mail the first run saved.
 */
package net.weltedor.vaya.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvatra.sip.SipCall;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.stubs.DialerEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {

    @Test
    public void helpRowsOpenTheirPages() throws Exception {
        DialerFixture.startTabs();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.help_faq_row).performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each click is checked
        // right after it, before the next click adds another intent.
        Intent faq = shadowOf(help).getNextStartedActivity();
        assertEquals(SimpleWebView.class.getName(), faq.getComponent().getClassName());
        assertEquals("https://api.example/faq", faq.getStringExtra("EXTRA_URL"));
        help.findViewById(R.id.help_feedback_row).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.help_icon_fb).performClick();
        assertEquals("https://api.example/social/facebook", shadowOf(help).getNextStartedActivity().getDataString());
        help.findViewById(R.id.help_twitter_text).performClick();
        assertTrue(shadowOf(help).getNextStartedActivity().getDataString().contains("twitter"));
    }

    @Test
    public void feedbackAsksForTheEmailFirstThenSends() throws Exception {
        DialerFixture.startTabs();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // an empty text is not sent, the screen closes
        feedback.findViewById(R.id.feedback_text_row).performClick();
        // With no e-mail stored, the tap asks for one instead of sending. The dialog is kept so
        // the test can later prove that no new one appears.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("alice@mail.example");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialerFixture.waitFor(feedback::isFinishing);
        // Zero stored entries after the screen finishes shows that the e-mail step did not send
        // the empty text.
        assertEquals(0, DialerEndpoints.feedbackOf(TestApp.LOGIN).size());

        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Calls sound great");
        // the e-mail was registered and kept: no second question
        assertEquals("alice@mail.example", VippieApplication.getSettings().getVoicemailEmail());
        feedback.findViewById(R.id.feedback_text_row).performClick();
        // The latest dialog is still the first one, which shows the second tap sent the text
        // without asking again.
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
        DialerFixture.waitFor(() -> !DialerEndpoints.feedbackOf(TestApp.LOGIN).isEmpty());
        // Index 0 is this text because the first run stored nothing for the login.
        assertEquals("Calls sound great", DialerEndpoints.feedbackOf(TestApp.LOGIN).get(0));
    }

    @Test
    public void callmodeChooserCallsNativelyOrThroughTheApp() throws Exception {
        DialerFixture.startTabs();
        Intent start = new Intent(VippieApplication.getInstance(), NativeCallmodeActivity.class)
                .putExtra("EXTRA_NUMBER", "004930777");
        // The same start intent serves both chooser instances, and each instance is a fresh
        // screen.
        NativeCallmodeActivity chooser = Robolectric.buildActivity(NativeCallmodeActivity.class, start).setup().get();
        ListView list = chooser.getListView();
        shadowOf(list).performItemClick(0);
        // Either a direct call or a dial screen is accepted, as long as the number appears in its
        // data URI.
        Intent dial = DialerFixture.nextStartedAction(Intent.ACTION_CALL, Intent.ACTION_DIAL);
        assertNotNull(dial);
        assertTrue(dial.getDataString().contains("004930777"));

        chooser = Robolectric.buildActivity(NativeCallmodeActivity.class, start).setup().get();
        shadowOf(chooser.getListView()).performItemClick(1);
        // idle lets the app's queued work run, so the call is placed before the SIP service is
        // read.
        TestApp.idle();
        assertNotNull(DialerFixture.nextStarted(HostActivity.class));
        SipCall call = VippieApplication.getSipService().getCalls()[0];
        // endsWith accepts any prefix the app puts in front of the digits, so only the trailing
        // 4930777 of 004930777 has to survive.
        assertTrue(call.getRemoteUri().getUsername().endsWith("4930777"));
    }
}
