/*
 * Runs the app's two web clients against the registration stub started by TestApp.startHosts.
 * FastPostHttp posts a login form to AccountSetup.LOGIN_URL, and its JSON answer is read back. A
 * SoapRequestTask subclass sends a GetAutoChargeAmountsRequest and parses the amounts the stub
 * computes.
 */
package net.weltedor.vaya.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.recharge.RechargeAmount;
import net.weltedor.vaya.registration.AccountSetup;
import net.weltedor.vaya.stubs.RegistrationEndpoints;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web client against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebClientTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startHosts();
        // The form test logs in with this account, once right and once with a wrong password.
        RegistrationEndpoints.addAccount("bob", "pw-bob");
    }

    @Test
    public void formPostReachesTheStandInAndItsAnswerComesBack() throws Exception {
        assertEquals("ok", post("bob", "pw-bob").getString("status"));
        JSONObject refused = post("bob", "wrong");
        assertEquals("error", refused.getString("status"));
        assertEquals("Wrong id or password.", refused.getString("message"));
    }

    @Test
    public void soapRequestReturnsTheComputedRechargeAmounts() throws Exception {
        AmountsTask task = new AmountsTask();
        task.execute();
        // The task completes asynchronously, so the loop waits at most 100 × 50 ms = 5 s, idling
        // the looper between sleeps so that work posted there can run.
        for (int i = 0; i < 100 && task.result == null; i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertNotNull(task.result);
        assertEquals(SoapResult.STATUS_OK, task.result.getStatusCode());
        // The request the task holds parses the raw response into RechargeAmount objects.
        RechargeAmount[] amounts = (RechargeAmount[]) task.request.parseResponse(task.result.getResponse());
        // the stand-in counts in steps of clientType / 8, and the app asks as client type 32
        assertEquals(4, amounts.length);
        for (int i = 0; i < 4; i++) {
            // Client type 32 / 8 gives steps of 4, so the amounts are 4, 8, 12 and 16 and the
            // descriptions start "4.00", "8.00", "12.00" and "16.00".
            assertEquals(4.0 * (i + 1), amounts[i].getAmount(), 0.001);
            assertTrue(amounts[i].getDescription().startsWith((4 * (i + 1)) + ".00"));
        }
    }

    private static JSONObject post(String login, String password) throws Exception {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // "l" and "p" are the form fields the stub reads as login and password.
        params.add(new BasicNameValuePair("l", login));
        params.add(new BasicNameValuePair("p", password));
        return new JSONObject(new FastPostHttp().post(params, AccountSetup.LOGIN_URL));
    }

    private static class AmountsTask extends SoapRequestTask {
        final GetAutoChargeAmountsRequest request = new GetAutoChargeAmountsRequest();
        /**
         * Written by onRequestComplete and read by the test's polling loop, so it is volatile and
         * the loop sees the write.
         */
        volatile SoapResult result;

        AmountsTask() {
            super(VippieApplication.getInstance(), false);
        }

        @Override
        public SoapServiceRequest createRequest() {
            return request;
        }

        @Override
        public void onRequestComplete(SoapResult result) {
            this.result = result;
        }
    }
}
