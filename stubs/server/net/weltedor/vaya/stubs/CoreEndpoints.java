/*
 * Part of the web stand-in (see WebStandIn): the endpoints that the app's core area calls. They
 * stand for the update-check server (api.example/hello.ashx) and the contacts sync server
 * (sync.example/contacts.ashx), which learns each account's phone book and tells which of its
 * numbers and user names belong to app users. A test sets the published version and the app
 * users with the static methods below; the server's notices about app users, which the real one
 * sends over SIP, wait in takePushes() for the test to deliver.
 */
package net.weltedor.vaya.stubs;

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
    private static final Map<String, List<String>> PUSHES = new LinkedHashMap<String, List<String>>();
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

    /**
     * The app-user notices for a login since the last call, each a JSON body as
     * SipContactsSync.onContactAdded takes it: {"phones":[{id,n,l,os}]} or {"users":[{id,u,l,os}]}.
     */
    public static synchronized List<String> takePushes(String login) {
        List<String> pushes = PUSHES.remove(login);
        return pushes == null ? new ArrayList<String>() : pushes;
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

        /** Keeps the contacts and queues a notice for each number or name of an app user. */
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
                                .put("l", Long.parseLong(user.login)).put("os", user.os));
                    }
                }
                JSONArray names = contact.optJSONArray("users");
                for (int j = 0; names != null && j < names.length(); j++) {
                    String name = names.getJSONObject(j).getString("name");
                    AppUser user = APP_USERS.get(name);
                    if (user != null && !user.login.equals(login)) {
                        users.put(new JSONObject().put("id", id).put("u", name)
                                .put("l", Long.parseLong(user.login)).put("os", user.os));
                    }
                }
            }
            List<String> pushes = PUSHES.get(login);
            if (pushes == null) {
                pushes = new ArrayList<String>();
                PUSHES.put(login, pushes);
            }
            if (phones.length() > 0) {
                pushes.add(new JSONObject().put("phones", phones).toString());
            }
            if (users.length() > 0) {
                pushes.add(new JSONObject().put("users", users).toString());
            }
        }
    }
}
