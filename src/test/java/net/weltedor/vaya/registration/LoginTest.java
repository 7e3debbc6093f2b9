/*
 * Exercises the log-in tab of RegistrationActivity against the stub registration server. open
 * starts the test hosts and launches Main for the intent it would start, then builds
 * RegistrationActivity from that intent, so the screen is reached the way the launcher reaches it.
 * logIn fills both fields and taps the button. One test covers a successful log-in; the other
 * checks the messages for an empty password and for a wrong one.
 */
package net.weltedor.vaya.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.Callable;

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

/** Job 2: the log-in tab, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private RegistrationActivity open() throws Exception {
        TestApp.startHosts();
        Intent next = Screens.launch();
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        // Runs main-looper work posted during setup before the test touches the views.
        TestApp.idle();
        return activity;
    }

    private static void logIn(RegistrationActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.registration_login_id)).setText(login);
        ((EditText) activity.findViewById(R.id.registration_login_password)).setText(password);
        activity.findViewById(R.id.registration_login_btn).performClick();
    }

    @Test
    public void logInStoresTheAccountRegistersSipAndGoesOn() throws Exception {
        // The account must exist on the stub server before this log-in can succeed.
        RegistrationEndpoints.addAccount("dora", "Door5tep");
        RegistrationActivity activity = open();

        logIn(activity, "dora", "Door5tep");

        // On success Main is started again and the registration screen finishes.
        assertEquals(Main.class.getName(), TestApp.awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("dora", VippieApplication.getAccountCredentials().getLogin());
        assertEquals("Door5tep", VippieApplication.getAccountCredentials().getPassword());
        assertEquals("sip.example", VippieApplication.getSettings().getEntry("settings_key_sip_server").getString());
        // SIP registration completes asynchronously after the log-in, so it is polled instead of
        // asserted once.
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VippieApplication.isRegistered();
            }
        });
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheirMessages() throws Exception {
        RegistrationEndpoints.addAccount("emil", "Right1pass");
        RegistrationActivity activity = open();

        logIn(activity, "emil", "");
        // null accepts any shown dialog; the next wait passes this one so that it is not taken for
        // the new dialog.
        Dialog empty = Screens.awaitDialog(null);
        assertEquals(activity.getString(R.string.registration_fill_in_all), Screens.message(empty));
        empty.findViewById(R.id.registration_dialog_ok).performClick();

        logIn(activity, "emil", "Wrong1pass");
        Dialog wrong = Screens.awaitDialog(empty);
        assertEquals("Wrong id or password.", Screens.message(wrong));
        // A refused log-in leaves the stored login empty.
        assertEquals("", VippieApplication.getAccountCredentials().getLogin());
    }
}
