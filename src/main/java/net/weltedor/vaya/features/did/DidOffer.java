/*
 * One orderable offer parsed from JSON; any missing key becomes "".
 */
package net.weltedor.vaya.features.did;

import org.json.JSONObject;

/**
 * One DID offer: a number in the country with dial code "code" for "period" months at "price".
 */
public class DidOffer {
    /**
     * Also the id key that DidArea reads.
     */
    public static final String KEY_ID = "id";

    public String id;
    public String code;
    public String period;
    public String price;

    public DidOffer(JSONObject jo) {
        id = jo.optString(KEY_ID, "");
        code = jo.optString("cc", "");
        period = jo.optString("p", "");
        price = jo.optString("pr", "");
    }

    /**
     * Only offers with a dial code (digits) can be ordered.
     */
    public static boolean isSupported(String code) {
        // The whole code must be digits: "44" passes, while "+44", "" and null do not.
        return code != null && code.matches("\\d+");
    }

    /**
     * The label shown in the period spinner.
     */
    @Override
    public String toString() {
        // A period "3" and a price "4.99" give "3 / $4.99".
        return period + " / $" + price;
    }
}
