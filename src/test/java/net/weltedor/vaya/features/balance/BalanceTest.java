/*
 * Checks the app's balance source. A REFRESH event fetches the balance and reports it formatted to
 * listeners, a registration event does not fetch, and a VPS source without a SIP client accepts a
 * refresh. The test registers a collecting listener, fires the events in order and polls the
 * collected list with Count.
 */
package net.weltedor.vaya.features.balance;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.dialer.DialerFixture;
import net.weltedor.vaya.stubs.DialerEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void appsBalanceSourceFetchesAndRefetchesOnRefresh() throws Exception {
        DialerFixture.startTabs();
        // Copy-on-write because updates may be added from another thread while the test reads the
        // list.
        final List<String> seen = new CopyOnWriteArrayList<String>();
        BalanceSource source = VippieApplication.getBalanceSource();
        source.addListener(new Collect(seen));
        source.refresh(BalanceEvent.REFRESH);
        DialerFixture.waitFor(new Count(seen, 1));
        assertEquals("0.00", seen.get(0));

        // a registration event does not fetch; a refresh does, and sees the new balance
        source.refresh(BalanceEvent.ON_REGISTRATION, "");
        DialerEndpoints.setBalance(TestApp.LOGIN, 3.2);
        source.refresh(BalanceEvent.REFRESH);
        DialerFixture.waitFor(new Count(seen, 2));
        // The 3.2 set on the endpoint comes back formatted with two decimals.
        assertEquals("3.20", seen.get(1));
        // The pause and idle give any late update time to arrive. Still having two values means
        // the registration event fetched nothing.
        Thread.sleep(200);
        TestApp.idle();
        assertEquals(2, seen.size());

        // a VPS source without a SIP client has nothing to ask: its refresh passes quietly
        new VpsBalance(null).refresh(BalanceEvent.REFRESH);
    }

    static final class Collect implements BalanceListener {
        final List<String> seen;

        Collect(List<String> seen) {
            this.seen = seen;
        }

        @Override
        public void onBalanceUpdate(String balance) {
            seen.add(balance);
        }
    }

    static final class Count implements Callable<Boolean> {
        final List<String> seen;
        final int count;

        Count(List<String> seen, int count) {
            this.seen = seen;
            this.count = count;
        }

        @Override
        public Boolean call() {
            // At least, not exactly, so the wait ends as soon as the wanted update is in; the
            // exact size is asserted separately.
            return seen.size() >= count;
        }
    }
}
