/*
 * Runs one blocking balance request on its own thread: it posts the account login and password as
 * form fields "l" and "p" to the billing endpoint and passes the raw reply to
 * VippieBalance.parseResponse. Each thread serves a single refresh.
 */
package net.weltedor.vaya.features.balance;

import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.webservice.FastPostHttp;

import com.jalvatra.account.AccountCredentials;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class VippieBalanceFetcher extends Thread {

    final VippieBalance owner;

    VippieBalanceFetcher(VippieBalance owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // retrieve balance asynchronously
        FastPostHttp http = new FastPostHttp();

        AccountCredentials credentials = VippieApplication.getAccountCredentials();

        final List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);

        parameters.add(new BasicNameValuePair("l", credentials.getLogin()));
        parameters.add(new BasicNameValuePair("p", credentials.getPassword()));
        // The reply goes to the owner unchecked; parseResponse decides whether it is usable.
        final String response = http.post(parameters, "https://wa.billing.example/balance.ashx");

        owner.parseResponse(response);
    }
}
