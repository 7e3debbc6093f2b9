/*
 * Checks where launching Main sends a signed-in user, depending on the stored was_intro flag.
 * While the flag is false Main starts Intro, and once it is true Main starts DialerTabsActivity.
 */
package net.weltedor.vaya.registration;

import static org.junit.Assert.assertEquals;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.registration.intro.Intro;
import net.weltedor.vaya.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main's other two routes (MainTest has the one of a new user). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void storedLoginGoesToIntroOnceThenToTabs() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        AppSettings settings = VippieApplication.getSettings();
        // Saved before each launch so that Main reads the value just set.
        settings.getEntry("was_intro").setValue(false);
        settings.save();
        assertEquals(Intro.class.getName(), Screens.launch().getComponent().getClassName());

        settings.getEntry("was_intro").setValue(true);
        settings.save();
        assertEquals(DialerTabsActivity.class.getName(), Screens.launch().getComponent().getClassName());
    }
}
