/*
 * Background request that applies the action text to one owned number by its id.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends "remove" or "keep" for an owned number, then reloads the numbers.
 */
class NumberActionThread extends Thread {
    final DidService service;
    final String action;
    final DidNumber number;

    NumberActionThread(DidService service, String action, DidNumber number) {
        this.service = service;
        this.action = action;
        this.number = number;
    }

    @Override
    public void run() {
        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("a", action));
        data.add(new BasicNameValuePair("id", number.id));
        String response = service.postDidRequest(data);
        // A three-character reply is taken as a status: any value other than "200", such as "500",
        // is reported, while longer replies pass without a message.
        if (response.length() == 3 && !"200".equals(response)) {
            service.reportError(response);
        }
        // The numbers are loaded again whatever the reply, after a failure as well as after
        // success.
        service.loadNumbers();
    }
}
