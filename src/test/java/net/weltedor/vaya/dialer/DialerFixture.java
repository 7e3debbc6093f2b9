/*
 * The fixture keeps no state of its own: each step reads the app and Robolectric's shadows
 * directly. The two nextStarted methods consume the app's queue of started activities as they
 * search it, so a later search cannot see what an earlier one skipped.
 */
package net.weltedor.vaya.dialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.Main;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;

import org.robolectric.RuntimeEnvironment;

/**
 * The dialer tests' shared steps: the signed-in app started through its tabs and registered, the
 * screens it opens, and a bounded wait for work done on other threads.
 */
public final class DialerFixture {

    private DialerFixture() {
    }

    /** Hosts, a stored account, the tabs that Main starts, and SIP registered. */
    public static DialerTabsActivity startTabs() throws Exception {
        // Hosts must run before sign-in, and the tabs start signed in; registration is awaited
        // because dialing needs it.
        TestApp.startHosts();
        TestApp.signIn();
        DialerTabsActivity tabs = TestApp.startTabs();
        waitFor(new Registered());
        return tabs;
    }

    /** Opens the dialpad tab (index 2) as a tap on it does. */
    public static DialerActivity openDialpad(DialerTabsActivity tabs) {
        // Switching the tab creates its activity; the idle lets that finish before it is looked up
        // by the tab's id.
        tabs.getTabHost().setCurrentTab(2);
        TestApp.idle();
        return (DialerActivity) tabs.getLocalActivityManager().getActivity("TAB_DIALPAD");
    }

    /** Idles the main looper (moving its clock) until the condition holds, for at most 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 5 s limit is wall-clock time, while each round also moves the looper clock by 100
        // ms, so delayed main-thread posts fire as well as work on other threads.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after idling, so even a condition already true costs
            // one round.
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in 5 s: " + condition, System.currentTimeMillis() < end);
            // The short sleep gives other threads time between rounds.
            Thread.sleep(20);
        }
    }

    /** The next activity started anywhere in the app for the class, skipping the others. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each call removes the intent from the queue, so intents for other classes are dropped.
        // When none matches, the queue ends up empty and null is returned.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents with no component are skipped.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The next activity started anywhere in the app with one of the actions. */
    public static Intent nextStartedAction(String... actions) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            for (String action : actions) {
                // Only the action is compared; intents with no action never match.
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
        }
        return null;
    }

    static final class Registered implements Callable<Boolean> {
        @Override
        public Boolean call() {
            return VippieApplication.isRegistered();
        }
    }
}
