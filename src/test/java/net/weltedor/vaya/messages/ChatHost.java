package net.weltedor.vaya.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.util.concurrent.Callable;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.Main;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The messages tests' host: the signed-in app started from Main to its tabs, and waits for its work. */
public final class ChatHost {

    private ChatHost() {
    }

    /**
     * Set by openMessagesTab; reselectMessagesTab dereferences it, so it must be called after
     * openMessagesTab.
     */
    private static DialerTabsActivity tabs;

    /**
     * Signs in, starts the app from Main as the launcher does, follows it to the tabs, waits for
     * the registration and selects the messages tab (index 1); returns its screen.
     */
    public static MsgThreadsActivity openMessagesTab() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        tabs = TestApp.startTabs();
        TestApp.await(new Registered());
        tabs.getTabHost().setCurrentTab(1);
        TestApp.idle();
        // Drains every intent queued so far, so awaitStarted later returns only what the test
        // itself triggers.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened before the messages tab is not the test's
        }
        return (MsgThreadsActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** Leaves the messages tab for the contacts tab and comes back, so the tab resumes. */
    public static void reselectMessagesTab() {
        tabs.getTabHost().setCurrentTab(0);
        TestApp.idle();
        tabs.getTabHost().setCurrentTab(1);
        TestApp.idle();
    }

    /** The next screen the app started, waiting up to 5 s; null when none. */
    public static Intent awaitStarted() throws InterruptedException {
        // 100 polls with a 50 ms sleep between them give the roughly 5 s limit; each poll calls
        // TestApp.idle before looking for a started screen.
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

    /** The body of the last MESSAGE to the peer that the SIP stand-in received, as it went out. */
    public static String sentBody(String peer) {
        String body = null;
        for (String request : PJSIPWrapper.getRequests()) {
            // Keeps the last match, not the first. The body is everything after the first newline,
            // so the request line is dropped.
            body = request.startsWith("MESSAGE sip:" + peer + "@") ? request.substring(request.indexOf('\n') + 1) : body;
        }
        return body;
    }

    /** Opens the conversation screen with the intent the app built. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before TestApp.idle runs and
        // the screen is handed back.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return activity;
    }


    private static final class Registered implements Callable<Boolean> {
        @Override
        public Boolean call() {
            return VippieApplication.isRegistered();
        }
    }
}
