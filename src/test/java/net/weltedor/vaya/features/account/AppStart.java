package net.weltedor.vaya.features.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.Main;
import net.weltedor.vaya.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The features' way in for tests: a signed-in user goes from Main to the tabs and opens the More
 * popup's entries; screens are launched with the intents the app builds.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Starts the hosts, signs in and follows Main to the tabs. */
    public static DialerTabsActivity tabs() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        Intent next = awaitStarted(main);
        assertEquals(DialerTabsActivity.class.getName(), next.getComponent().getClassName());
        DialerTabsActivity tabs = Robolectric.buildActivity(DialerTabsActivity.class, next).setup().get();
        TestApp.idle();
        return tabs;
    }

    /** Signs in, starts Main (which leads to the tabs) and opens the screen as the More popup builds it. */
    public static <T extends Activity> T fromMore(Class<T> type) throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(DialerTabsActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        // What the tabs do as they are created: start the services, which register the account.
        net.weltedor.vaya.VippieApplication.initialize();
        await(() -> net.weltedor.vaya.VippieApplication.isRegistered());
        return open(type, new Intent(main, type));
    }

    /** Taps the More tab and then the popup's entry with the given id; the popup stays for the caller. */
    public static View more(DialerTabsActivity tabs, int entryId) {
        tabs.getTabWidget().getChildAt(4).performClick();
        TestApp.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entryId).performClick();
        TestApp.idle();
        return popup.getContentView();
    }

    /** Launches the screen of the intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    /** Taps the view and launches the screen that the tap starts. */
    public static <T extends Activity> T tap(Activity from, View view, Class<T> type) throws InterruptedException {
        view.performClick();
        return open(type, awaitStarted(from));
    }

    /** Waits up to 5 s for the activity to start a screen. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            TestApp.idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
    }

    /** Waits up to 5 s, idling the main looper, until the condition holds. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            TestApp.idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
