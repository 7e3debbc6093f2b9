/*
 * Checks the rate lookup screen when it is started with a number in EXTRA_PREFIX. The number field
 * is prefilled, submitting shows a destination and a rate, and a number that no known prefix
 * matches leaves both empty. DialerFixture.startTabs brings the app up first, and Shows is the
 * condition that DialerFixture.waitFor evaluates again and again.
 */
package net.weltedor.vaya.features.ratecheck;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.dialer.CheckrateActivity;
import net.weltedor.vaya.dialer.DialerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckrateTest {

    @Test
    public void rateOfTheNumbersPrefixAndUnknownPrefix() throws Exception {
        DialerFixture.startTabs();
        Intent open = new Intent(VippieApplication.getInstance(), CheckrateActivity.class).putExtra("EXTRA_PREFIX", "+447700900123");
        final CheckrateActivity screen = Robolectric.buildActivity(CheckrateActivity.class, open).setup().get();
        assertEquals("+447700900123", ((EditText) screen.findViewById(R.id.checkrate_number)).getText().toString());

        screen.findViewById(R.id.checkrate_submit).performClick();
        DialerFixture.waitFor(new Shows(screen, R.id.checkrate_destination, "United Kingdom Mobile"));
        // The rate is read without waiting, so it must be set by the time the destination appears.
        assertEquals("0.060", text(screen, R.id.checkrate_rate));

        ((EditText) screen.findViewById(R.id.checkrate_number)).setText("+999123");
        screen.findViewById(R.id.checkrate_submit).performClick();
        // Waiting for an empty destination also proves that the previous answer was replaced.
        DialerFixture.waitFor(new Shows(screen, R.id.checkrate_destination, ""));
        assertEquals("", text(screen, R.id.checkrate_rate));
    }

    static String text(CheckrateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A Callable so that waitFor can call it repeatedly, and each call reads the view's current
     * text.
     */
    static final class Shows implements Callable<Boolean> {
        final CheckrateActivity screen;
        final int id;
        final String value;

        Shows(CheckrateActivity screen, int id, String value) {
            this.screen = screen;
            this.id = id;
            this.value = value;
        }

        @Override
        public Boolean call() {
            return value.equals(text(screen, id));
        }
    }
}
