/*
 * Walks a new user through the chain of screens as started. Main sends the user to registration;
 * the login form is filled and submitted. Main is then followed to the intro pages and once more
 * to the tabs. Each hop goes through follow(), which builds an activity, idles and waits for the
 * intent it starts, and that intent feeds the next hop. Screens are drawn with native graphics and
 * written as numbered PNG files, so the file names sort in visit order.
 */
package net.weltedor.vaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import net.weltedor.vaya.registration.fragment.RegistrationActivity;
import net.weltedor.vaya.registration.intro.Intro;
import net.weltedor.vaya.stubs.RegistrationEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would and walks a new user from the launcher to the tabs: the host's
 * part only (the stand-ins for the servers and the contacts provider, the user's taps). Each screen
 * is saved to target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Counts the screenshots taken. The count prefixes each file name, so the first file is
     * 01-registration.png.
     */
    private int shots;

    @Test
    public void newUserFromLauncherToTabs() throws Exception {
        TestApp.startHosts();
        // The account is added on the registration host before the login is typed, so the
        // submitted login matches it.
        RegistrationEndpoints.addAccount(TestApp.LOGIN, TestApp.PASSWORD);

        Intent next = follow(Main.class, new Intent());
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        TestApp.idle();
        screenshot(registration, "registration");
        ((EditText) registration.findViewById(R.id.registration_login_id)).setText(TestApp.LOGIN);
        ((EditText) registration.findViewById(R.id.registration_login_password)).setText(TestApp.PASSWORD);
        registration.findViewById(R.id.registration_login_btn).performClick();
        // The screen started by the login is awaited rather than read at once.
        next = TestApp.awaitStarted(registration);

        next = follow(Main.class, next);
        assertEquals(Intro.class.getName(), next.getComponent().getClassName());
        Intro intro = Robolectric.buildActivity(Intro.class, next).setup().get();
        TestApp.idle();
        // Pages are shot and advanced until the intro finishes itself. Page numbers start at 1.
        for (int page = 1; !intro.isFinishing(); page++) {
            screenshot(intro, "intro-" + page);
            intro.showNextPage();
            // the pager scrolls smoothly: its clock runs on until the page stands
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The intro's started intent goes back to Main, which decides on the tabs.
        next = shadowOf(intro).getNextStartedActivity();

        next = follow(Main.class, next);
        assertEquals(DialerTabsActivity.class.getName(), next.getComponent().getClassName());
        DialerTabsActivity tabs = Robolectric.buildActivity(DialerTabsActivity.class, next).setup().get();
        TestApp.idle();
        for (int tab = 0; tab < 5; tab++) {
            // Each tab from 0 to 4 is selected in turn, idled, and saved.
            tabs.selectTab(tab);
            TestApp.idle();
            screenshot(tabs, "tab-" + tab);
        }
    }

    /** Launches the activity with the intent and returns the intent of the screen it starts. */
    private Intent follow(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        // setup() is followed by an idle, and then by a wait, because the next screen may be
        // started later.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return TestApp.awaitStarted(activity);
    }


    private void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size into an ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the counter to two digits, for example 07-tab-1.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The assertion fails with the file path when compress returns false. The finally
            // block closes the stream either way.
            assertNotNull(file.getPath(), bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null);
        } finally {
            out.close();
        }
    }
}
