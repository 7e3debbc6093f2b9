/*
 * Stand-in for the web API servers of the account part of the app: log-in, sign-up and phone
 * verification (https://api.example/account/*), the profile and avatar service
 * (https://api.example/profile.ashx, avatar.ashx), the activation server
 * (https://api.example/activation.ashx; it grants no licence, so every function refuses), the recharge SOAP
 * service (http://portal.recharge.example/osand/wsOnlineShop.asmx, GetAutoChargeAmounts) and the
 * billing operations (https://api.example/billing/*: balance, purchase id and
 * finalize (the rate checks are DialerEndpoints'); purchases stay unpaid unless a test marks one paid). State is kept in memory and every
 * answer is computed from what is sent.
 */
package net.weltedor.vaya.stubs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RegistrationEndpoints {

    static final String API = "api.example";
    static final String SIP_SERVER = "sip.example";
    static final String API_USER = "API_USER:API_PASSWORD";

    /** One account of the stand-in. */
    static final class Account {
        final String login;
        String password;
        String name = "";
        String email = "NULL";
        String number = "";
        String share = "false";
        String gender = "";
        String birth = "";
        String avatarStamp = "NULL";
        byte[] avatar;
        String balance = "0.00";

        Account(String login, String password) {
            this.login = login;
            this.password = password;
        }
    }

    /** A sign-up by phone: the callback's number and code, once asked for. */
    static final class Session {
        final String login;
        final String password;
        String phone;
        String code;
        String email;

        Session(String login, String password) {
            this.login = login;
            this.password = password;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    private static final Map<String, Session> SESSIONS = new HashMap<String, Session>();
    private static final Set<String> PAID_ORDERS = new HashSet<String>();
    private static long counter;

    private RegistrationEndpoints() {
    }

    public static void register() {
        WebStandIn.route(API, "/account/login.ashx", RegistrationEndpoints::login);
        WebStandIn.route(API, "/account/signup.ashx", RegistrationEndpoints::signUp);
        WebStandIn.route(API, "/account/session.ashx", RegistrationEndpoints::session);
        WebStandIn.route(API, "/account/verify.ashx", RegistrationEndpoints::verify);
        WebStandIn.route(API, "/account/confirm.ashx", RegistrationEndpoints::confirm);
        WebStandIn.route(API, "/profile.ashx", RegistrationEndpoints::profile);
        WebStandIn.route(API, "/avatar.ashx", RegistrationEndpoints::avatar);
        WebStandIn.route(API, "/activation.ashx", RegistrationEndpoints::activation);
        WebStandIn.route("portal.recharge.example", "/osand/wsOnlineShop.asmx", RegistrationEndpoints::autoChargeAmounts);
        WebStandIn.route(API, "/billing/balance.ashx", RegistrationEndpoints::balance);
        WebStandIn.route(API, "/billing/reseller_balance.ashx", RegistrationEndpoints::resellerBalance);
        WebStandIn.route(API, "/billing/purchase_id.ashx", RegistrationEndpoints::purchaseId);
        WebStandIn.route(API, "/billing/purchase_finalize.ashx", RegistrationEndpoints::purchaseFinalize);
    }

    // ---- calls a test may make -------------------------------------------------------------

    /** Adds (or resets the password of) an account. */
    public static synchronized void addAccount(String login, String password) {
        Account account = ACCOUNTS.get(login);
        if (account == null) {
            ACCOUNTS.put(login, new Account(login, password));
        } else {
            account.password = password;
        }
    }

    public static synchronized boolean hasAccount(String login) {
        return ACCOUNTS.containsKey(login);
    }

    /** The code told by the pending callback to the number; null when none is pending. */
    public static synchronized String verificationCode(String phone) {
        for (Session session : SESSIONS.values()) {
            if (phone.equals(session.phone) && session.code != null) {
                return session.code;
            }
        }
        return null;
    }

    /** Marks the order of a store purchase as paid, so purchase_finalize accepts it. */
    public static synchronized void setPurchasePaid(String orderId) {
        PAID_ORDERS.add(orderId);
    }

    // ---- log-in, sign-up, verification -----------------------------------------------------

    static synchronized WebStandIn.Response login(WebStandIn.Request request) {
        Account account = ACCOUNTS.get(nonNull(request.param("l")));
        if (account == null || !account.password.equals(request.param("p"))) {
            return error("Wrong id or password.");
        }
        return ok();
    }

    static synchronized WebStandIn.Response signUp(WebStandIn.Request request) {
        String login = nonNull(request.param("l")).trim();
        String password = nonNull(request.param("p"));
        String email = nonNull(request.param("e")).trim();
        if (login.isEmpty() || password.isEmpty()) {
            return error("Id and password are needed.");
        }
        if (ACCOUNTS.containsKey(login)) {
            return error("This id is already taken.");
        }
        if (!isEmail(email)) {
            return error("This e-mail address is not valid.");
        }
        if (emailOwner(email) != null) {
            return error("This e-mail address is already used.");
        }
        Account account = new Account(login, password);
        account.email = email;
        ACCOUNTS.put(login, account);
        return ok();
    }

    static synchronized WebStandIn.Response session(WebStandIn.Request request) {
        String login = nonNull(request.param("l"));
        String password = nonNull(request.param("p"));
        if (login.isEmpty() || password.isEmpty()) {
            return WebStandIn.Response.text(200, "");
        }
        String sid = hash(login + ":" + (++counter)).substring(0, 16);
        SESSIONS.put(sid, new Session(login, password));
        return WebStandIn.Response.text(200, sid);
    }

    /** "callback", "busy" (another login's callback to the number is pending), "queued" or "error". */
    static synchronized WebStandIn.Response verify(WebStandIn.Request request) {
        Session session = SESSIONS.get(nonNull(request.param("s")));
        String phone = nonNull(request.param("n")).trim();
        String email = nonNull(request.param("e")).trim();
        if (session == null || phone.replaceAll("[^0-9]", "").length() < 5) {
            return WebStandIn.Response.text(200, "error");
        }
        session.phone = phone;
        if (!email.isEmpty()) {
            session.email = email;
            return WebStandIn.Response.text(200, isEmail(email) ? "queued" : "error");
        }
        for (Session other : SESSIONS.values()) {
            if (other != session && phone.equals(other.phone) && other.code != null && !other.login.equals(session.login)) {
                return WebStandIn.Response.text(200, "busy");
            }
        }
        session.code = String.valueOf(1000 + Math.abs(hash(request.param("s") + phone).hashCode()) % 9000);
        return WebStandIn.Response.text(200, "callback");
    }

    static synchronized WebStandIn.Response confirm(WebStandIn.Request request) {
        Session session = SESSIONS.get(nonNull(request.param("s")));
        if (session == null || session.code == null || !session.code.equals(request.param("c"))) {
            return error("Wrong code.");
        }
        addAccount(session.login, session.password);
        ACCOUNTS.get(session.login).number = session.phone;
        session.code = null;
        return ok();
    }

    // ---- profile and avatar ----------------------------------------------------------------

    static synchronized WebStandIn.Response profile(WebStandIn.Request request) {
        Account account = caller(request);
        if (account == null) {
            account = ACCOUNTS.get(nonNull(request.param("l")));
            if (account != null && !account.password.equals(request.param("p"))) {
                account = null;
            }
        }
        String action = nonNull(request.param("a"));
        if ("get".equals(action)) {
            if (account == null) {
                return WebStandIn.Response.text(401, "");
            }
            return WebStandIn.Response.json("{\"name\":" + quote(account.name) + ",\"email\":" + quote(account.email)
                    + ",\"avatar\":" + quote(account.avatarStamp) + ",\"number\":" + quote(account.number)
                    + ",\"share\":" + Boolean.parseBoolean(account.share) + ",\"gender\":" + quote(account.gender)
                    + ",\"birth\":" + quote(account.birth) + "}");
        }
        if ("save".equals(action)) {
            if (account == null) {
                return WebStandIn.Response.text(200, "401");
            }
            String email = request.param("email");
            if (email != null && !email.isEmpty() && !"NULL".equals(email)) {
                if (!isEmail(email)) {
                    return WebStandIn.Response.text(200, "410");
                }
                Account owner = emailOwner(email);
                if (owner != null && owner != account) {
                    return WebStandIn.Response.text(200, "409");
                }
                account.email = email;
            }
            if (request.param("name") != null) {
                account.name = request.param("name");
            }
            if (request.param("share") != null) {
                account.share = request.param("share");
            }
            if (request.param("gender") != null) {
                account.gender = request.param("gender");
            }
            if (request.param("birth") != null) {
                account.birth = request.param("birth");
            }
            return WebStandIn.Response.text(200, "200");
        }
        if ("password".equals(action)) {
            // Changing needs the old password; setting (no "old") needs only the signed-in caller.
            String old = request.param("old");
            String fresh = request.param("new");
            if (account == null || (old != null && !account.password.equals(old))) {
                return WebStandIn.Response.text(200, "401");
            }
            if (fresh == null || fresh.length() < 6) {
                return WebStandIn.Response.text(200, "400");
            }
            account.password = fresh;
            return WebStandIn.Response.text(200, "200");
        }
        return WebStandIn.Response.text(400, "");
    }

    static synchronized WebStandIn.Response avatar(WebStandIn.Request request) {
        Account account = caller(request);
        String action = nonNull(request.param("a"));
        if ("upload".equals(action)) {
            if (account == null) {
                return WebStandIn.Response.text(200, "401");
            }
            try {
                account.avatar = Base64.getDecoder().decode(nonNull(request.param("data")));
            } catch (IllegalArgumentException e) {
                return WebStandIn.Response.text(200, "400");
            }
            account.avatarStamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
            return WebStandIn.Response.text(200, account.avatarStamp);
        }
        if ("get".equals(action)) {
            Account owner = ACCOUNTS.get(nonNull(request.param("l")));
            if (owner == null || owner.avatar == null) {
                return WebStandIn.Response.text(200, "");
            }
            return WebStandIn.Response.text(200, Base64.getEncoder().encodeToString(owner.avatar));
        }
        if ("list".equals(action)) {
            StringBuilder json = new StringBuilder("[");
            for (Account each : ACCOUNTS.values()) {
                if (each.avatar != null) {
                    json.append(json.length() > 1 ? "," : "").append("{\"l\":").append(quote(each.login))
                            .append(",\"t\":").append(quote(each.avatarStamp)).append('}');
                }
            }
            return WebStandIn.Response.json(json.append(']').toString());
        }
        return WebStandIn.Response.text(400, "");
    }

    // ---- activation ------------------------------------------------------------------------

    /**
     * Every function answers only a device whose licence was granted, and the licence is never
     * granted: f=license, f=provider_data and f=sip_data are all refused ("-1").
     */
    static synchronized WebStandIn.Response activation(WebStandIn.Request request) {
        String function = nonNull(request.param("f"));
        if ("license".equals(function) || "provider_data".equals(function) || "sip_data".equals(function)) {
            return WebStandIn.Response.text(200, "-1");
        }
        return WebStandIn.Response.text(200, "");
    }

    // ---- recharge SOAP ---------------------------------------------------------------------

    /** Four amounts in steps of clientType / 8 (at least 1). */
    static WebStandIn.Response autoChargeAmounts(WebStandIn.Request request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        int clientType;
        try {
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body));
            NodeList call = document.getElementsByTagNameNS("*", "GetAutoChargeAmounts");
            if (call.getLength() == 0) {
                return soapFault("no GetAutoChargeAmounts call");
            }
            NodeList type = ((Element) call.item(0)).getElementsByTagNameNS("*", "clientType");
            clientType = Integer.parseInt(type.item(0).getTextContent().trim());
        } catch (Exception e) {
            return soapFault("bad request: " + e.getMessage());
        }
        int step = Math.max(1, clientType / 8);
        StringBuilder amounts = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            int amount = i * step;
            amounts.append("<RechargeAmount><Amount>").append(amount).append(".00</Amount><Description>")
                    .append(amount).append(".00 EUR</Description></RechargeAmount>");
        }
        return WebStandIn.Response.xml(envelope("<GetAutoChargeAmountsResponse xmlns=\"http://www.soap-service.example/\">"
                + "<GetAutoChargeAmountsResult>" + amounts + "</GetAutoChargeAmountsResult></GetAutoChargeAmountsResponse>"));
    }

    private static WebStandIn.Response soapFault(String reason) {
        String body = envelope("<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>"
                + "<soap:Reason><soap:Text xml:lang=\"en\">" + reason.replace("<", "&lt;").replace("&", "&amp;")
                + "</soap:Text></soap:Reason></soap:Fault>");
        return new WebStandIn.Response(500, "application/soap+xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    // ---- billing ---------------------------------------------------------------------------

    static synchronized WebStandIn.Response balance(WebStandIn.Request request) {
        Account account = caller(request);
        if (account == null) {
            return WebStandIn.Response.text(401, "");
        }
        return WebStandIn.Response.text(200, account.balance);
    }

    static synchronized WebStandIn.Response resellerBalance(WebStandIn.Request request) {
        Account account = caller(request);
        if (account == null) {
            return WebStandIn.Response.text(401, "");
        }
        return WebStandIn.Response.json("{\"bt\":" + quote(account.balance) + "}");
    }

    static synchronized WebStandIn.Response purchaseId(WebStandIn.Request request) {
        if (caller(request) == null) {
            return WebStandIn.Response.text(401, "");
        }
        return WebStandIn.Response.text(200, String.valueOf(100000 + (++counter)));
    }

    /** status "0" only for an order a test marked paid; else "1", not paid. */
    static synchronized WebStandIn.Response purchaseFinalize(WebStandIn.Request request) {
        if (caller(request) == null) {
            return WebStandIn.Response.text(401, "");
        }
        String purchase = nonNull(request.param("arg0"));
        Matcher order = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]*)\"").matcher(purchase);
        String orderId = order.find() ? order.group(1) : "";
        boolean paid = PAID_ORDERS.contains(orderId);
        return WebStandIn.Response.text(200, "{\"status\":" + quote(paid ? "0" : "1") + ",\"notificationId\":" + quote(String.valueOf(++counter))
                + ",\"orderId\":" + quote(orderId) + ",\"message\":" + quote(paid ? "paid" : "not paid") + "}");
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The account named by the request's Basic authorization, if its password matches. */
    private static Account caller(WebStandIn.Request request) {
        String credentials = basicAuth(request);
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return null;
        }
        Account account = ACCOUNTS.get(credentials.substring(0, colon));
        return account != null && account.password.equals(credentials.substring(colon + 1)) ? account : null;
    }

    private static String basicAuth(WebStandIn.Request request) {
        String header = request.headers.get("authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static Account emailOwner(String email) {
        for (Account account : ACCOUNTS.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static boolean isEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    }

    private static WebStandIn.Response ok() {
        return WebStandIn.Response.json("{\"status\":\"ok\",\"server\":" + quote(SIP_SERVER) + "}");
    }

    private static WebStandIn.Response error(String message) {
        return WebStandIn.Response.json("{\"status\":\"error\",\"message\":" + quote(message) + "}");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String quote(String value) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : nonNull(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
