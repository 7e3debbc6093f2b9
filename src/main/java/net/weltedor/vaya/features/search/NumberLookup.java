/*
 * Looks up a number on a background LookupThread and tells the listener whether a matching user
 * exists, with no thread switch before the callbacks.
 */
package net.weltedor.vaya.features.search;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberLookup {
    NumberLookupListener listener;

    public NumberLookup(NumberLookupListener listener) {
        this.listener = listener;
    }

    public void lookupNumber(String query) {
        new LookupThread(this, query).start();
    }

    final void handleLookupResult(String result, String query) throws JSONException {
        // An empty result or the exact text "[]" counts as no match, and the query is passed back
        // to the listener.
        if (StringUtils.isEmpty(result) || result.equals("[]")) {
            AppLog.debug("xxx number is not Vippie");
            listener.onNumberNotVippie(query);
        } else {
            AppLog.debug("xxx getting Vippie login ");
            // Any other text must be a JSON array whose first entry is an object, or JSONException
            // reaches the caller. Only that first entry is used, so "[{...},{...}]" reports just
            // one user.
            JSONArray users = new JSONArray(result);
            JSONObject jsonObject = users.getJSONObject(0);

            ContactInfo contactInfo = new ContactInfo(jsonObject);
            listener.onVippieFound(contactInfo);
        }
    }
}
