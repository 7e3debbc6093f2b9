/*
 * Part of the web stand-in (see WebStandIn): the endpoints that the app's features area calls.
 * Rates (https://api.example/rates.ashx), plans (https://webapi.example/plans.ashx), DID numbers
 * (https://webapi.example/did.ashx), voicemail settings (https://api.example/voicemail.ashx), user
 * lookup (https://api.example/lookup.ashx), the voucher and web top-up shop pages. State is kept
 * in memory per login (taken from the Basic authorization); every answer is computed from what is
 * sent. Nothing can be paid: plan and number orders answer 442 (no money), every voucher code is
 * wrong. The profile and avatar service is in RegistrationEndpoints.
 */
package net.weltedor.vaya.stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeaturesEndpoints {

    /** Dial codes that have DID offers, and the periods (months) of each offer. */
    private static final String[] DID_CODES = { "1", "44", "48", "49" };
    private static final int[] DID_PERIODS = { 1, 3, 12 };

    /** Owned DID numbers per login: each {id, number, date, status}. */
    private static final Map<String, List<String[]>> NUMBERS = new HashMap<String, List<String[]>>();
    /** Voicemail settings per login: {email, status}. */
    private static final Map<String, String[]> VOICEMAIL = new HashMap<String, String[]>();

    private FeaturesEndpoints() {
    }

    static void register() {
        WebStandIn.route("api.example", "/rates.ashx", FeaturesEndpoints::rates);
        WebStandIn.route("webapi.example", "/plans.ashx", FeaturesEndpoints::plans);
        WebStandIn.route("webapi.example", "/did.ashx", FeaturesEndpoints::did);
        WebStandIn.route("api.example", "/voicemail.ashx", FeaturesEndpoints::voicemail);
        WebStandIn.route("api.example", "/lookup.ashx", FeaturesEndpoints::lookup);
        WebStandIn.route("portal.voip-shop.example", "/OnlineShop/pay.aspx", FeaturesEndpoints::pay);
        WebStandIn.route("portal.shop.example", "/onlineshop/RechargeMobile.aspx", FeaturesEndpoints::shop);
    }

    /** For tests: gives the login an owned number (status "a": paid, next payment on the date). */
    public static synchronized void addNumber(String login, String number, String date) {
        List<String[]> owned = numbersOf(login);
        owned.add(new String[] { String.valueOf(owned.size() + 1), number, date, "a" });
    }

    /** For tests: the login owns no numbers. */
    public static synchronized void removeNumbers(String login) {
        numbersOf(login).clear();
    }

    /** For tests: the voicemail e-mail stored for the login, or null when none was ever asked. */
    public static synchronized String voicemailEmail(String login) {
        String[] settings = VOICEMAIL.get(login);
        return settings == null ? null : settings[0];
    }

    // ---- rates ----------------------------------------------------------------------------

    /** Rates of the dial code "c", computed from its digits: two call rates and one SMS rate. */
    static WebStandIn.Response rates(WebStandIn.Request request) {
        String code = nonNull(request.param("c")).replaceAll("\\D", "");
        if (code.isEmpty()) {
            return WebStandIn.Response.json("{\"cr\":[],\"sr\":[]}");
        }
        int seed = Integer.parseInt(code.length() > 4 ? code.substring(0, 4) : code);
        String landline = price(0.01 + (seed % 7) * 0.005);
        String mobile = price(0.05 + (seed % 11) * 0.01);
        String sms = price(0.04 + (seed % 5) * 0.01);
        return WebStandIn.Response.json("{\"cr\":[{\"d\":\"+" + code + " landline\",\"r\":\"" + landline
                + "\"},{\"d\":\"+" + code + " mobile\",\"r\":\"" + mobile + "\"}],\"sr\":[{\"d\":\"+" + code
                + "\",\"r\":\"" + sms + "\"}]}");
    }

    // ---- plans ----------------------------------------------------------------------------

    private static final String[] PLAN_NAMES = { "World 100", "Europe 300", "Unlimited US" };
    private static final double[] PLAN_PRICES = { 5, 9.99, 14.99 };

    static WebStandIn.Response plans(WebStandIn.Request request) {
        String action = nonNull(request.param("a"));
        if ("list".equals(action)) {
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < PLAN_NAMES.length; i++) {
                json.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"n\":\"").append(PLAN_NAMES[i])
                        .append("\",\"ds\":\"").append(minutes(i)).append(" minutes for 30 days\",\"pn\":").append(100 + i)
                        .append(",\"pc\":").append(PLAN_PRICES[i]).append(",\"sc\":").append(PLAN_PRICES[i])
                        .append(",\"a\":false,\"av\":true,\"ex\":\"\"}");
            }
            return WebStandIn.Response.json(json.append(']').toString());
        }
        int id = planId(request);
        if (id < 0) {
            return WebStandIn.Response.text(200, "404");
        }
        if ("info".equals(action)) {
            return WebStandIn.Response.json("{\"tp\":[{\"n\":\"" + minutes(id) + " minutes\"},{\"n\":\"Valid for 30 days\"},{\"n\":\"Price $"
                    + PLAN_PRICES[id] + "\"}]}");
        }
        if ("buy".equals(action)) {
            // The balance never covers a plan.
            return WebStandIn.Response.text(200, "442");
        }
        return WebStandIn.Response.text(200, "400");
    }

    private static int planId(WebStandIn.Request request) {
        try {
            int id = Integer.parseInt(nonNull(request.param("id"))) - 1;
            return id >= 0 && id < PLAN_NAMES.length ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int minutes(int plan) {
        return 100 * (plan * 2 + 1);
    }

    // ---- DID numbers ----------------------------------------------------------------------

    static synchronized WebStandIn.Response did(WebStandIn.Request request) {
        String login = login(request);
        if (login == null) {
            return WebStandIn.Response.text(200, "401");
        }
        String action = nonNull(request.param("a"));
        if ("numbers".equals(action)) {
            StringBuilder json = new StringBuilder("[");
            for (String[] n : numbersOf(login)) {
                json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(n[0]).append("\",\"pn\":\"").append(n[1])
                        .append("\",\"ts\":\"").append(n[2]).append("\",\"ds\":\"").append(n[3]).append("\"}");
            }
            return WebStandIn.Response.json(json.append(']').toString());
        }
        if ("offers".equals(action)) {
            StringBuilder json = new StringBuilder("[");
            for (String code : DID_CODES) {
                for (int period : DID_PERIODS) {
                    json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(code).append('-').append(period)
                            .append("\",\"cc\":\"").append(code).append("\",\"p\":\"").append(period).append("\",\"pr\":\"")
                            .append(price(period * (1.5 + code.length() * 0.5))).append("\"}");
                }
            }
            return WebStandIn.Response.json(json.append(']').toString());
        }
        if ("areas".equals(action)) {
            String offer = nonNull(request.param("id"));
            String code = offer.contains("-") ? offer.substring(0, offer.indexOf('-')) : offer;
            StringBuilder json = new StringBuilder("[");
            for (int i = 1; i <= 3; i++) {
                json.append(i > 1 ? "," : "").append("{\"id\":\"").append(code).append(i).append("\",\"n\":\"Area +")
                        .append(code).append(' ').append(i).append("\"}");
            }
            return WebStandIn.Response.json(json.append(']').toString());
        }
        if ("buy".equals(action)) {
            // Every order needs money that the account does not have.
            return WebStandIn.Response.text(200, "442");
        }
        if ("remove".equals(action) || "keep".equals(action)) {
            String id = nonNull(request.param("id"));
            for (String[] n : new ArrayList<String[]>(numbersOf(login))) {
                if (n[0].equals(id)) {
                    if ("remove".equals(action)) {
                        numbersOf(login).remove(n);
                    } else {
                        n[3] = "a";
                    }
                    return WebStandIn.Response.text(200, "200");
                }
            }
            return WebStandIn.Response.text(200, "404");
        }
        return WebStandIn.Response.text(200, "400");
    }

    private static List<String[]> numbersOf(String login) {
        List<String[]> owned = NUMBERS.get(login);
        if (owned == null) {
            owned = new ArrayList<String[]>();
            NUMBERS.put(login, owned);
        }
        return owned;
    }

    // ---- voicemail settings ---------------------------------------------------------------

    static synchronized WebStandIn.Response voicemail(WebStandIn.Request request) {
        String login = login(request);
        if (login == null) {
            return WebStandIn.Response.text(401, "");
        }
        String[] settings = VOICEMAIL.get(login);
        if (settings == null) {
            settings = new String[] { "", "0" };
            VOICEMAIL.put(login, settings);
        }
        if ("set".equals(request.param("a"))) {
            settings[0] = nonNull(request.param("email"));
            settings[1] = "-1".equals(request.param("status")) ? "-1" : "0";
        }
        return WebStandIn.Response.json("{\"email\":\"" + settings[0].replace("\"", "") + "\",\"status\":\"" + settings[1] + "\"}");
    }

    // ---- user lookup ----------------------------------------------------------------------

    /** A query naming an account's login finds that account; anything else finds nobody. */
    static WebStandIn.Response lookup(WebStandIn.Request request) {
        String query = nonNull(request.param("q")).trim();
        if (query.isEmpty() || !RegistrationEndpoints.hasAccount(query)) {
            return WebStandIn.Response.json("[]");
        }
        String safe = query.replace("\"", "");
        return WebStandIn.Response.json("[{\"l\":\"" + safe + "\",\"n\":\"" + safe + "\",\"pn\":\"" + safe + "\",\"c\":\"\"}]");
    }

    // ---- shop pages -----------------------------------------------------------------------

    /** The voucher page: the first post shows the form, the processing post rejects every code. */
    static WebStandIn.Response pay(WebStandIn.Request request) {
        if ("true".equals(request.param("process"))) {
            return html("<p>Wrong Voucher code: " + escape(nonNull(request.param("x_pin"))) + "</p>");
        }
        return html("<form method=\"post\" action=\"pay.aspx?process=true\"><input name=\"x_pin\"/>"
                + "<input type=\"submit\" value=\"Pay\"/></form>");
    }

    /** The web top-up page for the posted login; paying is not possible here. */
    static WebStandIn.Response shop(WebStandIn.Request request) {
        String login = nonNull(request.param("login"));
        if (!RegistrationEndpoints.hasAccount(login)) {
            return html("<p>Unknown account.</p><a href=\"#exit\">Close</a>");
        }
        return html("<h1>Recharge " + escape(login) + "</h1><p>Online payment is not available.</p><a href=\"#exit\">Close</a>");
    }

    // ---- helpers --------------------------------------------------------------------------

    private static WebStandIn.Response html(String body) {
        return new WebStandIn.Response(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The login of the Basic authorization, when that account exists. */
    private static String login(WebStandIn.Request request) {
        String header = request.headers.get("authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        String login = colon < 0 ? pair : pair.substring(0, colon);
        return RegistrationEndpoints.hasAccount(login) ? login : null;
    }

    private static String price(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
