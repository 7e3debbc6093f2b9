/*
 * Gives the core tests their way onto the tabs screen. startTabs launches Main and asserts that it
 * hands over to DialerTabsActivity, and tabs builds that screen for any intent. started and
 * clearStarted drain the application's queue of started activities. The queue is shared across a
 * whole test, so each read consumes whatever it skips.
 */
package net.weltedor.vaya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The core area's way into the app: Main → the tabs, started screens, and bounded waits. */
public final class CoreFixture {

    /**
     * Holds static helpers only.
     */
    private CoreFixture() {
    }

    /** Launches Main with the stored account and builds the tabs screen that it starts. */
    public static ActivityController<DialerTabsActivity> startTabs() throws Exception {
        // setup() takes Main through create, start and resume. The intent it started next must
        // name the tabs screen.
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DialerTabsActivity.class.getName(), next.getComponent().getClassName());
        return tabs(next);
    }

    /** Builds the tabs screen for an intent as Main or the system would send it. */
    public static ActivityController<DialerTabsActivity> tabs(Intent intent) {
        // The component is set to the tabs class, so intents carrying only an action or data can
        // be fed in.
        intent.setClass(RuntimeEnvironment.getApplication(), DialerTabsActivity.class);
        ActivityController<DialerTabsActivity> c = Robolectric.buildActivity(DialerTabsActivity.class, intent).setup();
        // Idling runs the work posted during setup before callers assert.
        TestApp.idle();
        return c;
    }

    /** The next started screen of the given class, skipping others; null when none was started. */
    public static Intent started(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent it;
        // Each pass pops one intent. Intents that don't match are dropped, so later calls will not
        // see them.
        while ((it = shadowOf(app).getNextStartedActivity()) != null) {
            if (it.getComponent() != null && it.getComponent().getClassName().equals(type.getName())) {
                return it;
            }
        }
        return null;
    }

    /** Forgets the screens started so far. */
    public static void clearStarted() {
        // No started screen has the class Void, so the loop drains the whole queue.
        started(Void.class);
    }


    /** Waits until SIP reports the account registered. */
    public static void awaitRegistered() throws Exception {
        // Polls isRegistered() through TestApp.await until it is true.
        TestApp.await(new Callable<Boolean>() {
            public Boolean call() {
                return VippieApplication.isRegistered();
            }
        });
    }
}
