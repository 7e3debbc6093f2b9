/*
 * One owned DID number read from a JSON object; each field defaults to an empty string.
 */
package net.weltedor.vaya.features.did;

import com.jalvatra.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DidNumber {
	
    public String number     = "";
    public String id         = "";
    public String date       = "";
    public String dateStatus = "";
    
	public DidNumber(JSONObject jo) {
		// Keys are read in the order id, "pn", "ts", "ds", and a missing key stops the rest. For
		// example, with "ts" absent, id and number are set but date and dateStatus stay "".
		try {
			this.id         = jo.getString(DidOffer.KEY_ID);
			this.number     = jo.getString("pn");
			this.date       = jo.getString("ts");
			this.dateStatus = jo.getString("ds");
		} catch (JSONException e) {
			AppLog.error("Error parsing number from json ", e);
		}
	}
}
