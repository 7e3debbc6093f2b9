/*
 * Parses the rates service's JSON answer into two lists of {destination, rate} String pairs, one
 * for calls and one for SMS, which RatesAdapter then shows row by row.
 */
package net.weltedor.vaya.features.rates;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call and SMS rates of one country. Each entry is a {destination, rate} pair.
 */
public class RatesData {
    private final List callRates;
    private final List smsRates;

    /**
     * Reads {"cr":[{"d":..,"r":..}..],"sr":[..]}; a missing list stays empty.
     */
    public RatesData(JSONObject json) throws JSONException {
        callRates = readRates(json.optJSONArray("cr"));
        smsRates = readRates(json.optJSONArray("sr"));
    }

    /**
     * A null array yields an empty list. An entry missing "d" or "r" throws JSONException and
     * fails the whole parse. For example [{"d":"X","r":"0.1"}] gives one pair {"X","0.1"}.
     */
    private static List readRates(JSONArray array) throws JSONException {
        List rates = new ArrayList();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject rate = array.getJSONObject(i);
                rates.add(new String[] { rate.getString("d"), rate.getString("r") });
            }
        }
        return rates;
    }

    public List getCallRates() {
        return callRates;
    }

    public List getSmsRates() {
        return smsRates;
    }
}
