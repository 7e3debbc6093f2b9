/*
 * Area parsed from one JSON object; a missing "id" or "n" key becomes "", and toString gives the
 * name for the spinner rows.
 */
package net.weltedor.vaya.features.did;

import org.json.JSONObject;

/**
 * One area in which an offer's number can be taken.
 */
public class DidArea {
    public String id;
    public String name;

    public DidArea(JSONObject jo) {
        id = jo.optString(DidOffer.KEY_ID, "");
        name = jo.optString("n", "");
    }

    @Override
    public String toString() {
        return name;
    }
}
