/*
 * Part of the web stand-in (see WebStandIn): the endpoints that the app's core area calls. They
 * stand for the update-check server (api.example/hello.ashx) and the contacts sync server
 * (sync.example/contacts.ashx), which learns each account's phone book and tells which of its
 * numbers and user names belong to app users. A test sets the published version and the app
 * users with the static methods below. The server's notices about app users go out over SIP, as
 * the real one sends them: a SIP INFO from the SIP stand-in whose body is
 * {"contacts_added":{...}} or {"contacts_deleted":{...}} around the JSON that
 * SipContactsSync.onContactAdded / onContactDeleted take.
 */
package net.weltedor.vaya.stubs;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CoreEndpoints {

    /** An app user: the login that owns a number or user name, and its platform. */
    private static final class AppUser {
        final String login;
        final String os;

        AppUser(String login, String os) {
            this.login = login;
            this.os = os;
        }
    }

    private static final Map<String, AppUser> APP_USERS = new LinkedHashMap<String, AppUser>();
    /** Per login: the contacts last accepted, by contact id. */
    private static final Map<String, Map<Long, JSONObject>> BOOKS = new LinkedHashMap<String, Map<Long, JSONObject>>();
    private static String latestVersion;
    private static String minimumVersion;
    private static String releaseNotes = "";

    private CoreEndpoints() {
    }

    static void register() {
        WebStandIn.route("api.example", "/hello.ashx", new HelloEndpoint());
        WebStandIn.route("sync.example", "/contacts.ashx", new ContactsSyncEndpoint());
    }

    /** Publishes a version: older apps are offered it, apps below the minimum must update. */
    public static synchronized void publishVersion(String latest, String minimum, String notes) {
        latestVersion = latest;
        minimumVersion = minimum;
        releaseNotes = notes == null ? "" : notes;
    }

    /** Makes a phone number (international digits) or a user name belong to an app user. */
    public static synchronized void addAppUser(String numberOrName, String login, String os) {
        APP_USERS.put(numberOrName, new AppUser(login, os));
    }

    public static synchronized void clearAppUsers() {
        APP_USERS.clear();
    }

    /**
     * The number (international digits) no longer belongs to an app user: each account whose
     * book holds it is told so.
     */
    public static synchronized void removeAppUser(String number) throws JSONException {
        APP_USERS.remove(number);
        for (Map<Long, JSONObject> book : BOOKS.values()) {
            JSONArray phones = new JSONArray();
            for (JSONObject contact : book.values()) {
                JSONArray numbers = contact.optJSONArray("numbers");
                for (int j = 0; numbers != null && j < numbers.length(); j++) {
                    if (number.equals(numbers.getJSONObject(j).getString("number"))) {
                        phones.put(new JSONObject().put("id", contact.getLong("id")).put("n", Long.parseLong(number)));
                    }
                }
            }
            if (phones.length() > 0) {
                push("contacts_deleted", new JSONObject().put("phones", phones));
            }
        }
    }

    /** The contacts that the server holds for a login, as the app sent them. */
    public static synchronized List<String> storedContacts(String login) {
        List<String> result = new ArrayList<String>();
        Map<Long, JSONObject> book = BOOKS.get(login);
        if (book != null) {
            for (JSONObject contact : book.values()) {
                result.add(contact.toString());
            }
        }
        return result;
    }

    /** Sends a notice to the app over SIP. */
    private static void push(String kind, JSONObject notice) throws JSONException {
        PJSIPWrapper.simulateInfo(new JSONObject().put(kind, notice).toString());
    }

    /** Compares dotted versions part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * POST os=and, dv=version. Answers "latest;minimum;notes" when the sent version is older than
     * the published one, else an empty body.
     */
    static final class HelloEndpoint implements WebStandIn.Endpoint {
        @Override
        public WebStandIn.Response handle(WebStandIn.Request request) {
            String version = request.param("dv");
            if (version == null || version.isEmpty()) {
                return WebStandIn.Response.text(400, "dv missing");
            }
            synchronized (CoreEndpoints.class) {
                if (latestVersion == null || compareVersions(version, latestVersion) >= 0) {
                    return WebStandIn.Response.text(200, "");
                }
                String minimum = minimumVersion == null ? "0" : minimumVersion;
                return WebStandIn.Response.text(200, latestVersion + ";" + minimum + ";" + releaseNotes);
            }
        }
    }

    /**
     * POST l, p, cl, sm. Modes: full (cl replaces the book), update (cl's contacts replace theirs),
     * remove (cl is an array of contact ids), verify (cl holds counts). The body is the status
     * code: 200, 401 without credentials, 400 for an unreadable list or mode.
     */
    static final class ContactsSyncEndpoint implements WebStandIn.Endpoint {
        @Override
        public WebStandIn.Response handle(WebStandIn.Request request) {
            String login = request.param("l");
            String password = request.param("p");
            String list = request.param("cl");
            String mode = request.param("sm");
            if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
                return WebStandIn.Response.text(200, "401");
            }
            try {
                synchronized (CoreEndpoints.class) {
                    Map<Long, JSONObject> book = BOOKS.get(login);
                    if (book == null) {
                        book = new LinkedHashMap<Long, JSONObject>();
                        BOOKS.put(login, book);
                    }
                    if ("full".equals(mode)) {
                        book.clear();
                        store(login, book, new JSONArray(list));
                    } else if ("update".equals(mode)) {
                        store(login, book, new JSONArray(list));
                    } else if ("remove".equals(mode)) {
                        JSONArray ids = new JSONArray(list);
                        for (int i = 0; i < ids.length(); i++) {
                            book.remove(ids.getLong(i));
                        }
                    } else if ("verify".equals(mode)) {
                        new JSONObject(list);
                    } else {
                        return WebStandIn.Response.text(200, "400");
                    }
                }
            } catch (JSONException e) {
                return WebStandIn.Response.text(200, "400");
            }
            return WebStandIn.Response.text(200, "200");
        }

        /** Keeps the contacts and tells the app which of their numbers and names are app users'. */
        private void store(String login, Map<Long, JSONObject> book, JSONArray contacts) throws JSONException {
            JSONArray phones = new JSONArray();
            JSONArray users = new JSONArray();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                long id = contact.getLong("id");
                book.put(id, contact);
                JSONArray numbers = contact.optJSONArray("numbers");
                for (int j = 0; numbers != null && j < numbers.length(); j++) {
                    String number = numbers.getJSONObject(j).getString("number");
                    AppUser user = APP_USERS.get(number);
                    if (user != null && !user.login.equals(login)) {
                        phones.put(new JSONObject().put("id", id).put("n", Long.parseLong(number))
                                .put("l", user.login).put("os", user.os));
                    }
                }
                JSONArray names = contact.optJSONArray("users");
                for (int j = 0; names != null && j < names.length(); j++) {
                    String name = names.getJSONObject(j).getString("name");
                    AppUser user = APP_USERS.get(name);
                    if (user != null && !user.login.equals(login)) {
                        users.put(new JSONObject().put("id", id).put("u", name)
                                .put("l", user.login).put("os", user.os));
                    }
                }
            }
            if (phones.length() > 0) {
                push("contacts_added", new JSONObject().put("phones", phones));
            }
            if (users.length() > 0) {
                push("contacts_added", new JSONObject().put("users", users));
            }
        }
    }
}
