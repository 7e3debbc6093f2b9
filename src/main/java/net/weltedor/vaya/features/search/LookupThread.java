package net.weltedor.vaya.features.search;

import com.jalvatra.util.AppLog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import net.weltedor.vaya.webservice.AuthenticatedFastPostHttp;

/**
 * Asks the user lookup service for a number, email or name.
 */
class LookupThread extends Thread {
    static final String LOOKUP_URL = "https://api.example/lookup.ashx";

    final NumberLookup lookup;
    final String na;

    LookupThread(NumberLookup lookup, String na) {
        this.lookup = lookup;
        this.na = na;
    }

    @Override
    public void run() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("q", na));
        String result = new AuthenticatedFastPostHttp().post(params, LOOKUP_URL);
        try {
            lookup.handleLookupResult(result, na);
        } catch (Exception e) {
            AppLog.error("LookupThread: bad lookup answer " + result, e);
            lookup.listener.onNumberNotVippie(na);
        }
    }
}
