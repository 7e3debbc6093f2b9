/*
 * Redeems a voucher code off the main thread by posting the account login, password and code to
 * the shop's payment page twice with the same parameters. The first reply is only logged. The
 * second, sent with process=true, is handed to the activity through postResult, or null if that
 * request threw.
 */
package net.weltedor.vaya.features.voucher;

import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.webservice.AnonymousFastPostHttp;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class VoucherCheckTask implements Runnable {

    final VoucherActivity activity;

    final String voucherCode;

    VoucherCheckTask(VoucherActivity activity, String voucherCode) {
        this.activity = activity;
        this.voucherCode = voucherCode;
    }

    @Override
    public void run() {
        // Stays null when the second request throws, and null is then posted, which showResult
        // ignores.
        String response = null;

        final AccountCredentials credentials = VippieApplication.getAccountCredentials();
        final String user = credentials.getLogin();
        final String password = credentials.getPassword();

        final List<NameValuePair> params = new ArrayList<>(2);
        params.add(new BasicNameValuePair("x_login", user));
        params.add(new BasicNameValuePair("x_password", password));
        params.add(new BasicNameValuePair("x_type", "32"));
        params.add(new BasicNameValuePair("payment", "true"));
        params.add(new BasicNameValuePair("x_pin", voucherCode));
        params.add(new BasicNameValuePair("x_payment", "PinProvider"));

        AnonymousFastPostHttp req = new AnonymousFastPostHttp();
        String checkResponse;
        try {
            checkResponse = req.post(params, "https://portal.voip-shop.example/OnlineShop/pay.aspx");
        } catch (Exception e) {
            // A failure here is only logged, and the second request is still sent.
            AppLog.error("Error checking voucher code", e);
            checkResponse = null;
        }

        //next step, that is the same URL, but with "?process=true" appended
        AppLog.debug("Response for checking voucher code: " + checkResponse);

        req = new AnonymousFastPostHttp();
        try {
            response = req.post(params, "https://portal.voip-shop.example/OnlineShop/pay.aspx?process=true");
        } catch (Exception e) {
            AppLog.error("Error checking voucher code", e);
        }

        AppLog.debug("Response for checking voucher code: " + response);

        // Runs on the worker thread; postResult moves the reply onto the main thread.
        activity.postResult(response);
    }
}
