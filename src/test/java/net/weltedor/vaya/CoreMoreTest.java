/*
 * Tests the More popup of the tabs screen, the settings screen, the launch-count feedback prompt
 * and the version check, each starting from a signed-in account. Most steps follow one pattern:
 * open the popup from the fifth tab, click a row, idle the looper, then look for the started
 * screen or the latest dialog. tearDown sets the published version back to nulls after every test.
 */
package net.weltedor.vaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.dialer.FeedbackActivity;
import net.weltedor.vaya.dialer.HelpActivity;
import net.weltedor.vaya.features.profile.MyProfileActivity;
import net.weltedor.vaya.features.recharge.RechargeActivity;
import net.weltedor.vaya.features.voicemail.MainVoicemailActivity;
import net.weltedor.vaya.push.PushNotificationActivity;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.stubs.CoreEndpoints;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8 jobs 3, 4, 6 and 7: the More popup, the settings, the feedback prompt, the update check. */
@RunWith(RobolectricTestRunner.class)
public class CoreMoreTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
    }

    @After
    public void tearDown() {
        CoreEndpoints.publishVersion(null, null, null);
    }

    private static View openMore(DialerTabsActivity tabs) {
        // Tab index 4 is More, and clicking it must leave the popup showing.
        tabs.getTabWidget().getChildAt(4).performClick();
        TestApp.idle();
        assertTrue(tabs.popupShowing);
        return tabs.popupWindow.getContentView();
    }

    private static Intent clickRow(DialerTabsActivity tabs, int row, Class<?> screen) {
        // The started queue is drained first, so the intent returned comes from this click. A row
        // click must also close the popup.
        CoreFixture.clearStarted();
        openMore(tabs).findViewById(row).performClick();
        TestApp.idle();
        assertFalse(tabs.popupShowing);
        return CoreFixture.started(screen);
    }

    @Test
    public void morePopupShowsProfileOpensScreensAndExits() throws Exception {
        // The status is saved before start(), so the popup's status field shows it.
        VippieApplication.getSettings().setStatus("At work");
        DialerTabsActivity tabs = CoreFixture.startTabs().get();
        CoreFixture.awaitRegistered();

        View popup = openMore(tabs);
        EditText status = (EditText) popup.findViewById(R.id.profile_status);
        assertEquals("At work", status.getText().toString());
        assertNotNull(((ImageView) popup.findViewById(R.id.avatar_image)).getDrawable());
        assertNotNull(popup.findViewById(R.id.avatar_status_icon));
        assertEquals(View.GONE, popup.findViewById(R.id.more_logs).getVisibility());
        // Tapping the status field opens a dialog. That dialog and the popup are both closed
        // before the rows are clicked.
        status.performClick();
        TestApp.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tabs.popupWindow.dismiss();

        assertNotNull(clickRow(tabs, R.id.more_settings_click_receiver, SettingsActivity.class));
        assertNotNull(clickRow(tabs, R.id.more_my_profile_click_receiver, MyProfileActivity.class));
        assertNotNull(clickRow(tabs, R.id.more_voicemail_click_receiver, MainVoicemailActivity.class));
        assertNotNull(clickRow(tabs, R.id.more_top_up_click_receiver, RechargeActivity.class));
        assertNotNull(clickRow(tabs, R.id.more_help_click_receiver, HelpActivity.class));
        // Void.class means no screen is expected. The keypad row switches to tab 2, and the
        // tell-friends row shows a dialog titled tell_friend_title.
        clickRow(tabs, R.id.more_keypad_click_receiver, Void.class);
        assertEquals(2, DialerTabsActivity.tabHost.getCurrentTab());
        clickRow(tabs, R.id.more_tell_friends_click_receiver, Void.class);
        assertEquals(tabs.getString(R.string.tell_friend_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        openMore(tabs).findViewById(R.id.more_exit).performClick();
        TestApp.idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tabs.getString(R.string.exit_title), shadowOf(ask).getTitle().toString());
        // Confirming exit finishes the tabs screen and leaves the application neither registered
        // nor started.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(tabs.isFinishing());
        assertFalse(VippieApplication.isRegistered());
        assertFalse(VippieApplication.isStarted());
    }

    @Test
    public void settingsEditTheKeysTheAppReadsAndLeavingRegistersAgain() throws Exception {
        DialerTabsActivity tabs = CoreFixture.startTabs().get();
        CoreFixture.awaitRegistered();
        Intent it = clickRow(tabs, R.id.more_settings_click_receiver, SettingsActivity.class);
        // The intent from the More row is used to build the settings screen itself.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, it).setup();
        SettingsActivity settings = c.get();

        EditTextPreference server = (EditTextPreference) settings.findPreference("settings_key_sip_server");
        assertEquals("sip.example", server.getText());
        ((EditTextPreference) settings.findPreference("settings_key_dial_prefix")).setText("48");
        // The dial prefix set through the preference is read straight back through AppSettings as
        // "48".
        AppSettings s = VippieApplication.getSettings();
        assertEquals("48", s.getDialPrefix());

        final List<Integer> codes = new ArrayList<Integer>();
        // The listener is added only after registration, so it records just the codes that come
        // after it.
        VippieApplication.getSipManager().addListener(new SipRegistrationListener() {
            public void onRegistrationChanged(SipUri account, int code, String statusText) {
                codes.add(code);
            }
        });
        // Pausing the settings screen leads to a fresh registration. The wait needs at least two
        // codes, the last of them 200.
        c.pause();
        TestApp.await(new Callable<Boolean>() {
            public Boolean call() {
                return codes.size() >= 2 && codes.get(codes.size() - 1) == 200;
            }
        });
        assertTrue(VippieApplication.isRegistered());
    }

    @Test
    public void feedbackPromptAfterFiveLaunchesOverTwoDaysOnce() throws Exception {
        AppSettings s = VippieApplication.getSettings();
        // Seven launches, but a first launch date of now, so the start shows no prompt.
        s.getEntry("launch_counter").setValue(7);
        s.getEntry("key_first_launch_date").setValue(String.valueOf(System.currentTimeMillis()));
        s.save();
        CoreFixture.startTabs();
        assertNull(CoreFixture.started(PushNotificationActivity.class));

        s.getEntry("launch_counter").setValue(3);
        // The first launch is moved 3 × 24 × 3600 × 1000 = 259,200,000 ms back. Each start adds
        // one to launch_counter, so 3 becomes 4 here with no prompt, and the next start is the one
        // that prompts.
        s.getEntry("key_first_launch_date").setValue(String.valueOf(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        s.save();
        CoreFixture.startTabs();
        assertNull(CoreFixture.started(PushNotificationActivity.class));

        CoreFixture.startTabs();
        Intent push = CoreFixture.started(PushNotificationActivity.class);
        // The prompt is started with a push_notification_type of 5.
        assertEquals(5, push.getIntExtra("push_notification_type", 0));
        PushNotificationActivity notice = Robolectric.buildActivity(PushNotificationActivity.class, push).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting starts the feedback screen and finishes the notice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertNotNull(CoreFixture.started(FeedbackActivity.class));
        assertTrue(notice.isFinishing());

        // After one accepted prompt, a further start shows none.
        CoreFixture.startTabs();
        assertNull(CoreFixture.started(PushNotificationActivity.class));
    }

    @Test
    public void updateCheckOffersOrDemandsNewerVersionOnly() throws Exception {
        // The installed versionName is set to 1.2.0 for the published versions to be compared
        // against.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.2.0";

        // The three arguments act as latest version, lowest allowed version and notes. Here the
        // latest equals the installed 1.2.0, so no dialog appears.
        CoreEndpoints.publishVersion("1.2.0", "1.0.0", "");
        Dialog shown = firstStartDialog();
        assertNull(shown);

        // 1.3.0 is newer and 1.0.0 is still allowed, so the offer is optional and cancelable, and
        // its message ends with the notes.
        CoreEndpoints.publishVersion("1.3.0", "1.0.0", "Faster calls");
        AlertDialog optional = (AlertDialog) firstStartDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hello_title_optional),
                shadowOf(optional).getTitle().toString());
        assertTrue(shadowOf(optional).getMessage().toString().endsWith("Faster calls"));
        assertTrue(shadowOf(optional).isCancelable());

        // The lowest allowed version, 1.5.0, is above 1.2.0. The dialog therefore can't be
        // cancelled, and its positive button starts a store intent for the package.
        CoreEndpoints.publishVersion("2.0.0", "1.5.0", "Required");
        AlertDialog obligatory = (AlertDialog) firstStartDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hello_title_obligatory),
                shadowOf(obligatory).getTitle().toString());
        assertFalse(shadowOf(obligatory).isCancelable());
        assertTrue(obligatory.isShowing());
        CoreFixture.clearStarted();
        obligatory.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.dialer", market.getDataString());
    }

    /** A first start of the tabs; returns the dialog it shows once its task has run, or null. */
    private static Dialog firstStartDialog() throws Exception {
        // The dialog history is reset, so the latest dialog can only come from this start.
        ShadowDialog.reset();
        CoreFixture.startTabs();
        // The method waits for the start task to report done and then idles, so the dialog it
        // posts is present.
        TestApp.await(new Callable<Boolean>() {
            public Boolean call() {
                return VippieApplication.isStarted();
            }
        });
        TestApp.idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // shutdown() leaves the application stopped, so the next call again makes a first start.
        VippieApplication.shutdown();
        return shown;
    }
}
