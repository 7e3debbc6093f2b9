/*
 * Performs one balance transfer away from the UI thread. It reads the current account's login and
 * password and posts them as form pairs, together with the amount and the recipient the activity
 * chose. It strips the parentheses from the reply and has the activity parse it into JSON.
 * postResponse then carries the result to the UI thread, where handleResponse runs. A failed post
 * or a reply that does not parse arrives there as null.
 */
package net.weltedor.vaya.features.transfer;

import java.util.ArrayList;
import java.util.List;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.webservice.AnonymousFastPostHttp;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class BalanceTransferTask implements Runnable {

    final TransferActivity activity;
    final String amount;

    BalanceTransferTask(TransferActivity activity, String amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void run() {
        AccountCredentials credz = VippieApplication.getAccountCredentials();
        String fromLogin = "";
        String fromPassword = "";
        // If reading the credentials throws, the stack trace is printed and both values stay empty
        // strings, so the post is still sent.
        try {
            fromPassword = credz.getPassword();
            fromLogin = credz.getLogin();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String uri = "https://portal.shop.example/OnlineShop/ScriptPageProxy.aspx/MakeBalanceTransfer";

        List<NameValuePair> pairs = new ArrayList<NameValuePair>(4);
        pairs.add(new BasicNameValuePair("fromLogin", fromLogin));
        pairs.add(new BasicNameValuePair("fromPassword", fromPassword));
        pairs.add(new BasicNameValuePair("amount", amount));
        pairs.add(new BasicNameValuePair("toLogin", activity.toLogin));

        AnonymousFastPostHttp client = new AnonymousFastPostHttp();

        String response = null;
        try {
            // A network or server failure is only logged and leaves response null, which
            // parseResponse turns into a null result.
            response = client.post(pairs, uri);
        } catch (Exception e) {
            AppLog.warn("Error transfering balance", e);
        }

        // the response is wrapped in parentheses
        if (response != null) {
            // Every parenthesis is removed, not only the outer pair: ({"d":"[0]"}) becomes
            // {"d":"[0]"}.
            response = response.replace("(", "").replace(")", "");
        }
        AppLog.debug("Response for transfering balance: " + response);
        JSONObject resp = activity.parseResponse(response);
        activity.postResponse(resp);
    }
}
