/*
 * Background load of all offers: it posts "a"="offers" and hands the map from parseOffers, keyed
 * by dial code, to the service listener.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Loads the offers, grouped by dial code.
 */
class LoadOffersThread extends Thread {
    final DidService service;

    LoadOffersThread(DidService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("a", "offers"));
        try {
            service.listener.onOffersLoaded(service.parseOffers(service.postDidRequest(data)));
        } catch (JSONException e) {
            service.reportError(e.getMessage());
        }
    }
}
