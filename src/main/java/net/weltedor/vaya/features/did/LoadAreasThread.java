/*
 * Background load of one offer's areas: it posts "a"="areas", the offer id and "nn" as "1" or "0",
 * then passes the parsed list to the service listener.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Loads the areas of one offer; isNumberNeeded asks only for areas with a free number.
 */
class LoadAreasThread extends Thread {
    final DidService service;
    final String offerId;
    final boolean isNumberNeeded;

    LoadAreasThread(DidService service, String offerId, boolean isNumberNeeded) {
        this.service = service;
        this.offerId = offerId;
        this.isNumberNeeded = isNumberNeeded;
    }

    @Override
    public void run() {
        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("a", "areas"));
        data.add(new BasicNameValuePair("id", offerId));
        data.add(new BasicNameValuePair("nn", isNumberNeeded ? "1" : "0"));
        try {
            service.listener.onAreasLoaded(service.parseAreas(service.postDidRequest(data)));
        } catch (JSONException e) {
            service.reportError(e.getMessage());
        }
    }
}
