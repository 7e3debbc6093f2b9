/*
 * Checks that a failed SIP registration is kept as a record in the settings entry KEY, a JSON
 * array, and that the array is emptied once a record is older than a day and the account registers
 * again successfully. Stored and Cleared are the conditions that DialerFixture.waitFor polls, and
 * both read the entry anew on each call.
 */
package net.weltedor.vaya.features.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.dialer.DialerFixture;
import net.weltedor.vaya.settings.AppSettings;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    static final String KEY = "settings_key_complex_connection_info";

    @Test
    public void registrationFailuresAreKeptAndReportedAfterADay() throws Exception {
        DialerFixture.startTabs();
        AppSettings settings = VippieApplication.getSettings();

        // a failed registration against another server is recorded once
        settings.getEntry("settings_key_sip_server").setValue("old.example");
        // An empty password together with another server makes this registration fail.
        settings.getEntry("settings_key_password").setValue("");
        settings.save();
        VippieApplication.unregister();
        VippieApplication.register();
        DialerFixture.waitFor(new Stored(settings, "old.example"));
        JSONArray records = new JSONArray(settings.getEntry(KEY).getString());
        // One failure gives exactly one record.
        assertEquals(1, records.length());

        // a day later the server is still out when the account registers again elsewhere
        records.getJSONObject(0).put("date", System.currentTimeMillis() - 2 * 86400000L);
        settings.getEntry(KEY).setValue(records.toString());
        settings.getEntry("settings_key_sip_server").setValue("sip.example");
        settings.getEntry("settings_key_password").setValue(TestApp.PASSWORD);
        settings.save();
        VippieApplication.unregister();
        VippieApplication.register();
        // Waits until the emptied array is stored, and the account must then be registered again.
        DialerFixture.waitFor(new Cleared(settings));
        assertTrue(VippieApplication.isRegistered());
    }

    static final class Stored implements Callable<Boolean> {
        final AppSettings settings;
        final String ip;

        Stored(AppSettings settings, String ip) {
            this.settings = settings;
            this.ip = ip;
        }

        @Override
        public Boolean call() {
            // A plain substring match on the whole JSON text.
            return settings.getEntry(KEY).getString().contains(ip);
        }
    }

    static final class Cleared implements Callable<Boolean> {
        final AppSettings settings;

        Cleared(AppSettings settings) {
            this.settings = settings;
        }

        @Override
        public Boolean call() throws Exception {
            String stored = settings.getEntry(KEY).getString();
            // An empty string does not count as cleared, while [] has length 2 and parses to zero
            // records.
            return stored.length() > 0 && new JSONArray(stored).length() == 0;
        }
    }
}
