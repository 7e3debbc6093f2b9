/*
 * Background worker for RatesLoader. It sends the dial code as parameter c, parses the reply into
 * RatesData and passes that to the loader's current listener.
 */
package net.weltedor.vaya.features.rates;

import com.jalvatra.util.AppLog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import net.weltedor.vaya.webservice.FastPostHttp;

/**
 * Posts the dial code to the rates service and hands the parsed rates to the loader's listener.
 */
class RatesLoadThread extends Thread {
    final RatesLoader loader;
    final String code;

    RatesLoadThread(RatesLoader loader, String code) {
        this.loader = loader;
        this.code = code;
    }

    @Override
    public void run() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("c", code));
        String response = new FastPostHttp().post(params, RatesLoader.RATES_URL);
        try {
            RatesData data = new RatesData(new JSONObject(response));
            // The listener is read at delivery time, so one set after load() still gets the
            // result; with none set, the data is dropped.
            if (loader.listener != null) {
                loader.listener.onEvent(data);
            }
        } catch (Exception e) {
            // A reply that is not valid JSON, or that has a malformed rate entry, is only logged,
            // and the listener hears nothing.
            AppLog.error("RatesLoader: cannot read rates for " + code, e);
        }
    }
}
