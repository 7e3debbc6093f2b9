/*
 * Drives the activation handlers against the app's SIP service and settings, and checks what the
 * user sees (toasts and dialogs) and what gets stored. The first test shows a refusal only taking
 * effect once the account is registered: it then unregisters, shows a toast, and a later
 * SipRegistrationTask registers nothing. The second test has both code-with-user-data handlers
 * decline on the activation page and ask for the activation server address through GlobalDialog.
 * It then checks that the typed address is stored and that the login, password, server and licence
 * code stay as they were set.
 */
package net.weltedor.vaya.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.util.GlobalDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the activation handlers as a caller uses them; the licence server always refuses. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void refusedLicenceUnregistersTheAccountAndTellsTheUser() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        LicenseActivationHandler handler = new LicenseActivationHandler();

        // not registered: the refusal changes nothing
        assertTrue(handler.shouldActivate(ActivationTrigger.ON_SIP_REGISTRATION));
        // The idle lets any work the handler posted run before the username check and the toast
        // assertion, so a late toast would still be caught.
        TestApp.idle();
        assertFalse(handler.checkUsername());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Registration is asynchronous. Because the listener below is added only after
        // isRegistered turns true, codes records only the changes that follow registration.
        VippieApplication.register();
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VippieApplication.isRegistered();
            }
        });
        // Copy-on-write lists let the listener add entries from any thread while the test thread
        // reads them, with no locking.
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        final List<String> states = new CopyOnWriteArrayList<String>();
        VippieApplication.getSipService().addRegistrationListener(new SipRegistrationListener() {
            @Override
            public void onRegistrationChanged(SipUri account, int code, String statusText) {
                codes.add(code);
                states.add(statusText);
            }
        });
        assertTrue(handler.shouldActivate(ActivationTrigger.ON_SIP_REGISTRATION));
        // The refusal goes on asynchronously after checkUsername returns true. The await needs
        // both the "Unregistered" status text and a toast, since the two arrive separately.
        assertTrue(handler.checkUsername());
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return states.contains("Unregistered") && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The expected text is toast_cannot_activate formatted with app_name.
        assertEquals(String.format(VippieApplication.getInstance().getString(R.string.toast_cannot_activate),
                VippieApplication.getInstance().getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
        assertFalse(handler.isActivated());

        // the settings reload reaches the SIP manager after the unregister: it registers nothing
        new SipRegistrationTask(handler, VippieApplication.getSipService()).run();
        // run() executes on the test thread. The sleep and the two idles give any work it hands to
        // another thread time to finish and post back before the state is read.
        Thread.sleep(200);
        TestApp.idle();
        TestApp.idle();
        // After the task, all three checks must hold: the registration state and the last reported
        // code are both 0, and PJSIPWrapper holds no accounts.
        assertEquals(0, VippieApplication.getSipService().getRegistrationState());
        assertEquals(Integer.valueOf(0), codes.get(codes.size() - 1));
        assertEquals(0, PJSIPWrapper.getAccounts().length);
    }

    @Test
    public void codeActivationsWriteNoSipDataAndAskForTheServerAddress() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        AppSettings settings = VippieApplication.getSettings();
        // A server address different from the one signIn wrote, so the final assertion shows that
        // the handlers left this field unchanged.
        settings.getEntry("settings_key_sip_server").setValue("own.example");
        settings.save();

        // Both handlers decline this trigger with a code. The address prompt they cause arrives as
        // a started GlobalDialog screen, not as a return value.
        assertFalse(new CodeWithUserDataActivationHandler().shouldActivate(ActivationTrigger.ACTIVATION_PAGE, "4711"));
        assertFalse(new OperatorCodeWithUserDataActivationHandler().shouldActivate(ActivationTrigger.ACTIVATION_PAGE, "4711"));
        AlertDialog ask = awaitAddressDialog(null);
        EditText address = (EditText) shadowOf(ask).getView();
        // The prompt's field starts with only the scheme prefix, and the test replaces the whole
        // text.
        assertEquals("http://", address.getText().toString());
        address.setText("http://api.example/activation.ashx");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Confirming stores the typed text unchanged under settings_key_activation_prefix_url.
        assertEquals("http://api.example/activation.ashx", settings.getEntry("settings_key_activation_prefix_url").getString());
        AlertDialog again = awaitAddressDialog(ask);
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();

        // These checks come after both prompts, showing that the code activations overwrote none
        // of the account or SIP data.
        assertEquals(TestApp.LOGIN, VippieApplication.getAccountCredentials().getLogin());
        assertEquals(TestApp.PASSWORD, VippieApplication.getAccountCredentials().getPassword());
        assertEquals("own.example", settings.getEntry("settings_key_sip_server").getString());
        assertEquals("", settings.getEntry("settings_key_license_code").getString());
    }

    /** Waits for the app to open GlobalDialog and shows it as Android would. */
    private static AlertDialog awaitAddressDialog(final AlertDialog previous) throws Exception {
        // A one-element array lets the anonymous Callable pass the started intent back out,
        // because captured locals must be effectively final.
        final Intent[] started = new Intent[1];
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // GlobalDialog is started from the application, so the intent sits in the
                // application's shadow and not in an activity's.
                started[0] = shadowOf(VippieApplication.getInstance()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(GlobalDialog.class.getName(), started[0].getComponent().getClassName());
        // Building GlobalDialog runs its lifecycle, which shows the AlertDialog that
        // getLatestAlertDialog then returns.
        Robolectric.buildActivity(GlobalDialog.class, started[0]).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing against previous prevents the already handled dialog from being returned again
        // when no new one was shown.
        assertTrue(dialog != previous && dialog.isShowing());
        return dialog;
    }

}
