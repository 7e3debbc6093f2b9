/*
 * Drives RegistrationActivity's sign-up flows against the stub registration server. One test signs
 * up by phone through a callback and a verification code. Another covers the phone form's refusals
 * and the e-mail request after no code arrives. A third signs up by e-mail after switching modes
 * back and forth, with each validation error, and the last keeps the action bar tabs and the pager
 * in step. open builds the activity from an intent that picks a tab, and keeps the controller so a
 * later newIntent can reach the running activity.
 */
package net.weltedor.vaya.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import net.weltedor.vaya.Main;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.registration.fragment.RegistrationActivity;
import net.weltedor.vaya.stubs.RegistrationEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 5: sign-up by phone and by e-mail, the mode switch and the tabs, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Kept so tabsFollowThePagerAndNewIntentOpensLogIn can deliver a new intent to the running
     * activity.
     */
    private ActivityController<RegistrationActivity> controller;

    private RegistrationActivity open(Intent withTab) throws Exception {
        controller = Robolectric.buildActivity(RegistrationActivity.class, withTab).setup();
        TestApp.idle();
        return controller.get();
    }

    private static String text(RegistrationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(RegistrationActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneSignUpByCallbackStoresTheAccount() throws Exception {
        TestApp.startHosts();
        RegistrationActivity activity = open(RegistrationActivity.withSignUpTab(Screens.launch()));

        type(activity, R.id.registration_phone_number, "+4930555123");
        // Typing the number is enough for the country field to be filled from its prefix.
        assertEquals("Germany (+49) [DE]", text(activity, R.id.registration_phone_country));
        activity.findViewById(R.id.registration_phone_call_btn).performClick();
        // The callback confirmation dialog, showing the number that will be called.
        Dialog ask = Screens.awaitDialog(null);
        assertEquals("+4930555123", ((TextView) ask.findViewById(R.id.registration_dialog_callback_number)).getText().toString());
        ask.findViewById(R.id.registration_dialog_ok).performClick();

        // Once the callback starts, a toast appears and then another dialog; dismissing it frees
        // the form for the code.
        Screens.awaitToast(activity.getString(R.string.registration_callback_started));
        Dialog noCode = Screens.awaitDialog(ask);
        noCode.dismiss();

        // The stub server supplies the code it expects for this number.
        type(activity, R.id.registration_phone_code, RegistrationEndpoints.verificationCode("+4930555123"));
        activity.findViewById(R.id.registration_phone_verify_btn).performClick();

        assertEquals(Main.class.getName(), TestApp.awaitStarted(activity).getComponent().getClassName());
        // The login is the number without its leading plus sign, and a generated password is
        // stored.
        assertEquals("4930555123", VippieApplication.getAccountCredentials().getLogin());
        assertTrue(PasswordUtils.isValidPassword(VippieApplication.getAccountCredentials().getPassword()));
        assertTrue(RegistrationEndpoints.hasAccount("4930555123"));
    }

    @Test
    public void phoneSignUpRefusalsRetryAndEmailRequest() throws Exception {
        TestApp.startHosts();
        String phone = "+4930555777";
        // another login's callback to the number is pending (another device)
        String sid = AccountSetup.post(AccountSetup.SESSION_URL, "l", "someone", "p", "Other1pw");
        assertEquals("callback", AccountSetup.post(AccountSetup.VERIFY_URL, "e", "", "n", phone, "l", "someone", "s", sid));
        RegistrationActivity activity = open(RegistrationActivity.withSignUpTab(Screens.launch()));

        // Verifying with no code gives the code error as a toast at once, read without waiting.
        activity.findViewById(R.id.registration_phone_verify_btn).performClick();
        assertEquals(activity.getString(R.string.registration_error_code), ShadowToast.getTextOfLatestToast());
        // A number without the plus sign is refused as a phone error.
        type(activity, R.id.registration_phone_number, "4930555777");
        activity.findViewById(R.id.registration_phone_call_btn).performClick();
        assertEquals(activity.getString(R.string.registration_error_phone), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.registration_phone_number, phone);
        activity.findViewById(R.id.registration_phone_call_btn).performClick();
        Dialog ask = Screens.awaitDialog(null);
        ask.findViewById(R.id.registration_dialog_ok).performClick();
        // With the other login's callback pending, confirming brings another dialog that shows the
        // same number.
        Dialog retry = Screens.awaitDialog(ask);
        assertEquals(phone, ((TextView) retry.findViewById(R.id.registration_dialog_callback_number)).getText().toString());
        retry.dismiss();

        // "no code?" after a callback: the e-mail address goes to the server instead
        type(activity, R.id.registration_phone_number, "+4930555888");
        // Each pass waits for a dialog newer than the last one handled.
        Dialog shown = retry;
        // The same flow runs twice; the first address is accepted and the second gets the error
        // toast.
        for (String email : new String[] { "ivan@mail.example", "ivan@nowhere" }) {
            activity.findViewById(R.id.registration_phone_call_btn).performClick();
            Dialog again = Screens.awaitDialog(shown);
            again.findViewById(R.id.registration_dialog_ok).performClick();
            shown = Screens.awaitDialog(again);
            ((EditText) shown.findViewById(R.id.registration_dialog_nocode_email)).setText(email);
            shown.findViewById(R.id.registration_dialog_ok).performClick();
            Screens.awaitToast(activity.getString(email.equals("ivan@nowhere") ? R.string.registration_we_will_get_error
                    : R.string.registration_we_will_get));
        }
        // None of these paths stores a login.
        assertEquals("", VippieApplication.getAccountCredentials().getLogin());
    }

    @Test
    public void emailSignUpAfterTheModeSwitch() throws Exception {
        TestApp.startHosts();
        RegistrationEndpoints.addAccount("gina", "Gina1pass");
        RegistrationActivity activity = open(RegistrationActivity.withSignUpTab(Screens.launch()));

        // phone -> e-mail -> phone -> e-mail: the pager swaps the page each time
        int[] links = { R.id.registration_phone_switch, R.id.registration_signup_switch, R.id.registration_phone_switch };
        for (int link : links) {
            activity.findViewById(link).performClick();
            TestApp.idle();
            assertNull(activity.findViewById(link));
        }
        // The e-mail form opens with a generated password already filled in.
        assertTrue(PasswordUtils.isValidPassword(text(activity, R.id.registration_signup_password)));

        // Each row holds the id, e-mail, password and expected message: a leading digit, two dots
        // in a row, an e-mail with no domain, a password with no upper-case letter, and an id the
        // server already has.
        String[][] refused = {
                { "1frank", "frank@mail.example", "Frank1pass", activity.getString(R.string.registration_error_id_digit) },
                { "fr..ank", "frank@mail.example", "Frank1pass", activity.getString(R.string.registration_error_id) },
                { "frank", "frank@", "Frank1pass", activity.getString(R.string.registration_error_email) },
                { "frank", "frank@mail.example", "frankpass1", activity.getString(R.string.registration_error_password) },
                { "gina", "gina@mail.example", "Gina2pass", "This id is already taken." } };
        Dialog shown = null;
        for (String[] form : refused) {
            type(activity, R.id.registration_signup_id, form[0]);
            type(activity, R.id.registration_signup_email, form[1]);
            type(activity, R.id.registration_signup_password, form[2]);
            activity.findViewById(R.id.registration_signup_btn).performClick();
            shown = Screens.awaitDialog(shown);
            // The id is the assertion message, naming the case that failed.
            assertEquals(form[0], form[3], Screens.message(shown));
            shown.dismiss();
        }

        type(activity, R.id.registration_signup_id, "frank");
        type(activity, R.id.registration_signup_email, "frank@mail.example");
        type(activity, R.id.registration_signup_password, "Frank1pass");
        activity.findViewById(R.id.registration_signup_btn).performClick();
        Dialog note = Screens.awaitDialog(shown);
        // Success shows the activation-by-e-mail note, and only its OK goes on to Main.
        assertEquals(String.format(activity.getString(R.string.registration_activation_by_email),
                activity.getString(R.string.app_name)), Screens.message(note));
        note.findViewById(R.id.registration_dialog_ok).performClick();

        assertEquals(Main.class.getName(), TestApp.awaitStarted(activity).getComponent().getClassName());
        assertEquals("frank", VippieApplication.getAccountCredentials().getLogin());
        assertTrue(RegistrationEndpoints.hasAccount("frank"));
    }

    @Test
    public void tabsFollowThePagerAndNewIntentOpensLogIn() throws Exception {
        TestApp.startHosts();
        // Opened on the log-in tab, which is page 0.
        RegistrationActivity activity = open(RegistrationActivity.withLoginTab(Screens.launch()));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        ActionBar actionBar = activity.getActionBar();
        assertEquals(2, actionBar.getTabCount());
        assertEquals(0, pager.getCurrentItem());

        actionBar.selectTab(actionBar.getTabAt(1));
        TestApp.idle();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's text gets this colour; it is checked after a tab select and again
        // after a pager change.
        int highlighted = activity.getResources().getColor(R.color.text_noneditable_options);
        assertEquals(highlighted, ((TextView) actionBar.getTabAt(1).getCustomView().findViewById(R.id.tab_text_registration)).getCurrentTextColor());

        pager.setCurrentItem(0);
        TestApp.idle();
        // Moving the pager selects the matching tab, the other direction of the sync.
        assertEquals(0, actionBar.getSelectedNavigationIndex());
        assertEquals(highlighted, ((TextView) actionBar.getTabAt(0).getCustomView().findViewById(R.id.tab_text_registration)).getCurrentTextColor());

        pager.setCurrentItem(1);
        // Sent from page 1: a new intent with login and password returns to the log-in page and
        // fills both fields.
        controller.newIntent(new Intent().putExtra("login", "hugo").putExtra("password", "Hugo1pass"));
        TestApp.idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, actionBar.getSelectedNavigationIndex());
        assertEquals("hugo", text(activity, R.id.registration_login_id));
        assertEquals("Hugo1pass", text(activity, R.id.registration_login_password));
    }
}
