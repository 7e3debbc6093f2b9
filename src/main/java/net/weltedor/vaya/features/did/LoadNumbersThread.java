/*
 * Background load of the owned numbers: it posts "a"="numbers", parses the reply with parseNumbers
 * and hands the list to the service listener.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Loads the owned numbers.
 */
class LoadNumbersThread extends Thread {
    final DidService service;

    LoadNumbersThread(DidService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("a", "numbers"));
        try {
            service.listener.onNumbersLoaded(service.parseNumbers(service.postDidRequest(data)));
        } catch (JSONException e) {
            service.reportError(e.getMessage());
        }
    }
}
