/*
 * Background worker that posts the query as parameter q in an authenticated request and hands the
 * raw answer to NumberLookup for parsing.
 */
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
    final String query;

    LookupThread(NumberLookup lookup, String query) {
        this.lookup = lookup;
        this.query = query;
    }

    @Override
    public void run() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("q", query));
        String result = new AuthenticatedFastPostHttp().post(params, LOOKUP_URL);
        try {
            // handleLookupResult decides between found and not found. Any exception it throws,
            // such as on a malformed answer, falls to the catch below.
            lookup.handleLookupResult(result, query);
        } catch (Exception e) {
            AppLog.error("LookupThread: bad lookup answer " + result, e);
            // A failed parse is reported as not found, so the screen still hears back for this
            // query.
            lookup.listener.onNumberNotVippie(query);
        }
    }
}
