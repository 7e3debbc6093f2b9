/*
 * Signs in, saves some settings and registers. It then builds a second application object on the
 * same base context, as a new process would. It checks that saved settings come back and unsaved
 * ones do not, that the launch counter rises, and that SIP registers again with the saved display
 * name.
 */
package com.jalvatra.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Settings and SIP after the app object is created again, as a new process of the app does. */
@RunWith(RobolectricTestRunner.class)
public class AppRestartTest {

    @Test
    public void savedSettingsAreReadBackAndTheAccountRegistersAgain() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        AppSettings settings = VippieApplication.getSettings();
        settings.getEntry("settings_key_transport").setValue(1);
        // The message format is stored as the string "1" but read back later as the int 1.
        settings.getEntry("settings_key_message_format").setValue("1");
        settings.getEntry("settings_key_display_name").setValue("Alice A");
        // Saved before initialize, so the restart is expected to find these values.
        settings.save();
        VippieApplication.initialize();
        TestApp.idle();
        assertTrue(VippieApplication.isRegistered());
        // set but never saved: gone with the app object
        settings.getEntry("settings_key_video_fps").setValue(30);

        VippieApplication first = VippieApplication.getInstance();
        VippieApplication again = new VippieApplication();
        // attach is not public API, so reflection hands the new object the same base context the
        // running app uses.
        ReflectionHelpers.callInstanceMethod(Application.class, again, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        again.onCreate();
        // The new object's onCreate must replace the instance that the static getters return.
        assertTrue(first != VippieApplication.getInstance());

        AppSettings read = VippieApplication.getSettings();
        assertEquals(TestApp.LOGIN, read.getLogin());
        assertEquals(TestApp.PASSWORD, read.getPassword());
        assertEquals("sip.example", read.getServer());
        assertEquals(1, read.getTransportMode());
        assertEquals(1, read.getMessageFormat());
        assertEquals("Alice A", read.getDisplayName());
        assertTrue(read.getEntry("was_intro").getBoolean());
        // The 30 set after saving does not come back; 0 is expected.
        assertEquals(0, read.getVideoFps());
        // The test expects 1 after the restart and 2 after the next initialize, so each initialize
        // counts one launch that outlasts the app object.
        assertEquals(1, read.getEntry("launch_counter").getInt());

        VippieApplication.initialize();
        TestApp.idle();
        assertEquals(2, read.getEntry("launch_counter").getInt());
        // Idling the background work lets registration finish, with SIP status 200.
        assertEquals(200, VippieApplication.getSipService().getRegistrationState());
        // The saved display name must reach the SIP account's URI, not only the settings.
        assertEquals("Alice A", VippieApplication.getSipAccount().getUri().getDisplayName());
    }
}
