/*
 * Part of the web stand-in (see WebStandIn): the endpoints that the app's dialer area calls. It
 * stands for the rate service (rates looked up from the dialed number's prefix), the billing
 * balance service (a balance per login, kept in memory; nothing ever tops it up, billing is
 * unpaid), the shop's balance transfer (always refused) and the feedback service.
 */
package net.weltedor.vaya.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DialerEndpoints {

    /** Destination prefix (country code) → name, call rate and SMS rate per minute / message. */
    private static final String[][] RATES = {
        { "1", "United States", "0.010", "0.040" },
        { "33", "France", "0.020", "0.060" },
        { "336", "France Mobile", "0.080", "0.060" },
        { "34", "Spain", "0.020", "0.060" },
        { "39", "Italy", "0.020", "0.060" },
        { "44", "United Kingdom", "0.015", "0.050" },
        { "447", "United Kingdom Mobile", "0.060", "0.050" },
        { "48", "Poland", "0.020", "0.050" },
        { "49", "Germany", "0.015", "0.060" },
        { "4915", "Germany Mobile", "0.070", "0.060" },
        { "4916", "Germany Mobile", "0.070", "0.060" },
        { "4917", "Germany Mobile", "0.070", "0.060" },
        { "52", "Mexico", "0.030", "0.070" },
        { "55", "Brazil", "0.030", "0.070" },
        { "61", "Australia", "0.025", "0.070" },
        { "81", "Japan", "0.040", "0.080" },
        { "86", "China", "0.020", "0.050" },
        { "91", "India", "0.020", "0.030" },
    };

    /** Balance per login; a login not seen before has 0.00. */
    private static final Map<String, Double> BALANCES = new ConcurrentHashMap<String, Double>();

    /** Feedback messages per login, in the order they came. */
    private static final Map<String, List<String>> FEEDBACK = new ConcurrentHashMap<String, List<String>>();

    private DialerEndpoints() {
    }

    static void register() {
        WebStandIn.route("api.example", "/billing/reseller_rate.ashx", DialerEndpoints::resellerRate);
        WebStandIn.route("api.example", "/billing/rate.ashx", DialerEndpoints::rate);
        WebStandIn.route("wa.billing.example", "/balance.ashx", DialerEndpoints::balance);
        WebStandIn.route("portal.shop.example", "/OnlineShop/ScriptPageProxy.aspx/MakeBalanceTransfer",
                DialerEndpoints::transfer);
        WebStandIn.route("api.example", "/feedback", DialerEndpoints::feedback);
    }

    /** Only a test's own call sets a balance (a purchase that the unpaid billing never makes). */
    public static void setBalance(String login, double amount) {
        BALANCES.put(login, amount);
    }

    /** The balance that the billing stand-in holds for the login, as sent ("0.00" when none). */
    static String balanceOf(String login) {
        Double balance = BALANCES.get(login);
        return String.format(Locale.US, "%.2f", balance == null ? 0d : balance);
    }

    /** The feedback messages received for the login. */
    public static List<String> feedbackOf(String login) {
        List<String> messages = FEEDBACK.get(login);
        return messages == null ? new ArrayList<String>() : new ArrayList<String>(messages);
    }

    /** Longest known prefix of the number (after "int", "+" or "00"), or null. */
    static String[] lookup(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.trim();
        if (digits.startsWith("int")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("+")) {
            digits = digits.substring(1);
        } else if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        if (!digits.matches("[0-9]+")) {
            return null;
        }
        String[] best = null;
        for (String[] rate : RATES) {
            if (digits.startsWith(rate[0]) && (best == null || rate[0].length() > best[0].length())) {
                best = rate;
            }
        }
        return best;
    }

    /**
     * Form field n = number; JSON {"cr":{"r":rate,"d":destination},"sr":{"r":smsRate}}. A number
     * with no known prefix gets an empty object: no call rate, no destination.
     */
    private static WebStandIn.Response resellerRate(WebStandIn.Request request) {
        if (!isBasicAuth(request)) {
            return WebStandIn.Response.text(401, "unauthorized");
        }
        String[] rate = lookup(request.param("n"));
        if (rate == null) {
            return WebStandIn.Response.json("{}");
        }
        return WebStandIn.Response.json("{\"cr\":{\"r\":\"" + rate[2] + "\",\"d\":\"" + rate[1] + "\"},\"sr\":{\"r\":\""
                + rate[3] + "\"}}");
    }

    /** Form field arg0 = number; two lines: destination, rate. */
    private static WebStandIn.Response rate(WebStandIn.Request request) {
        if (!isBasicAuth(request)) {
            return WebStandIn.Response.text(401, "unauthorized");
        }
        String[] rate = lookup(request.param("arg0"));
        if (rate == null) {
            return WebStandIn.Response.text(404, "rate not found");
        }
        return WebStandIn.Response.text(200, rate[1] + "\n" + rate[2]);
    }

    /** Form fields l (login) and p (password); JSON {"bt":"balance"}. */
    private static WebStandIn.Response balance(WebStandIn.Request request) {
        String login = request.param("l");
        String password = request.param("p");
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
            return WebStandIn.Response.text(401, "login required");
        }
        return WebStandIn.Response.json("{\"bt\":\"" + balanceOf(login) + "\"}");
    }

    /**
     * Form fields fromLogin, fromPassword, amount, toLogin. The answer is wrapped in parentheses:
     * ({"d":"[code]"}): -2 no such recipient, -4 more than the balance, -10 refused. Billing is
     * unpaid, so no transfer ever goes through.
     */
    private static WebStandIn.Response transfer(WebStandIn.Request request) {
        String fromLogin = request.param("fromLogin");
        String toLogin = request.param("toLogin");
        String code;
        double amount;
        try {
            amount = Double.parseDouble(request.param("amount"));
        } catch (RuntimeException e) {
            amount = -1;
        }
        if (fromLogin == null || fromLogin.isEmpty() || amount <= 0) {
            code = "[-10]";
        } else if (toLogin == null || toLogin.isEmpty() || toLogin.equals(fromLogin)) {
            code = "[-2]";
        } else if (amount > Double.parseDouble(balanceOf(fromLogin))) {
            code = "[-4]";
        } else {
            code = "[-10]";
        }
        return WebStandIn.Response.json("({\"d\":\"" + code + "\"})");
    }

    /** Form fields login, email, message; "OK" once stored, "EMPTY" for an empty message. */
    private static WebStandIn.Response feedback(WebStandIn.Request request) {
        String login = request.param("login");
        String message = request.param("message");
        if (message == null || message.trim().isEmpty()) {
            return WebStandIn.Response.text(200, "EMPTY");
        }
        String key = login == null ? "" : login;
        FEEDBACK.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<String>())).add(message);
        return WebStandIn.Response.text(200, "OK");
    }

    private static boolean isBasicAuth(WebStandIn.Request request) {
        String auth = request.headers.get("authorization");
        return auth != null && auth.startsWith("Basic ") && auth.length() > 6;
    }
}
