package net.weltedor.vaya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.stubs.ContactsProviderStandIn;
import net.weltedor.vaya.stubs.RegistrationEndpoints;
import net.weltedor.vaya.stubs.WebStandIn;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * The host's part for tests: the stand-ins that Android and the servers would be, and an account
 * stored as a finished log-in and intro leave it.
 */
public final class TestApp {

    public static final String LOGIN = "alice";
    public static final String PASSWORD = "secret1";

    private TestApp() {
    }

    /** Starts the web stand-in and registers the contacts provider stand-in. */
    public static void startHosts() throws Exception {
        WebStandIn.start();
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    /** Stores the account that log-in stores, known to the web stand-in, with the intro seen. */
    public static void signIn() {
        RegistrationEndpoints.addAccount(LOGIN, PASSWORD);
        AppSettings settings = VippieApplication.getSettings();
        settings.getEntry("settings_key_user_name").setValue(LOGIN);
        settings.getEntry("settings_key_password").setValue(PASSWORD);
        settings.getEntry("settings_key_sip_server").setValue("sip.example");
        settings.getEntry("was_intro").setValue(true);
        settings.save();
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, at most 5 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met within 5 s");
    }

    /** Waits up to 5 s for the activity to start a screen and returns the screen's intent. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
    }
}
