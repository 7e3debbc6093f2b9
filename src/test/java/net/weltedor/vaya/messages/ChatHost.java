package net.weltedor.vaya.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.Callable;

import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The messages tests' host: the signed-in app started from Main, and waits for its work. */
public final class ChatHost {

    private ChatHost() {
    }

    /**
     * Signs in, starts the SIP services as the tabs do, waits for the registration and opens the
     * messages tab's screen with the intent the tabs build for it.
     */
    public static ActivityController<MsgThreadsActivity> openMessagesTab() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        VippieApplication.register();
        await(new Registered());
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MsgThreadsActivity.class);
        ActivityController<MsgThreadsActivity> threads = Robolectric.buildActivity(MsgThreadsActivity.class, tab).setup();
        TestApp.idle();
        return threads;
    }

    /** The next screen the app started, waiting up to 5 s; null when none. */
    public static Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            TestApp.idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Opens the conversation screen with the intent the app built. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    /** Idles the main looper until the condition holds, up to 5 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            TestApp.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + condition);
    }

    private static final class Registered implements Callable<Boolean> {
        @Override
        public Boolean call() {
            return VippieApplication.isRegistered();
        }
    }
}
