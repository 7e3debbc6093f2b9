/*
 * Immutable record of one lookup hit, read from JSON keys l, n, pn and c. Any missing key becomes
 * an empty string rather than null.
 */
package net.weltedor.vaya.features.search;

import org.json.JSONObject;

/**
 * A found user: login, display name, number and country.
 */
public class ContactInfo {
    public final String login;
    public final String name;
    public final String number;
    public final String country;

    public ContactInfo(JSONObject json) {
        login = json.optString("l", "");
        name = json.optString("n", "");
        number = json.optString("pn", "");
        country = json.optString("c", "");
    }
}
