/*
 * Stand-in for the web API servers that the app talks to (sign-up, profile, avatar, sync, DID,
 * plans, rates, balance, voucher, transfer, shop, activation, update check). One small server on
 * 127.0.0.1, ports 80 and 443; stubs/hosts points the code's *.example names here. Each area's
 * endpoints live in its own *Endpoints class and answer from state kept in memory.
 */
package net.weltedor.vaya.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebStandIn {

    /** One request as the endpoints see it. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text());
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** One answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String body) {
            return new Response(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String body) {
            return new Response(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Response xml(String body) {
            return new Response(200, "application/soap+xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What an area's endpoint does with a request. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<String, Endpoint>();
    private static HttpServer http;
    private static HttpsServer https;

    private WebStandIn() {
    }

    /** Answers requests for host + path (host without port, path starting with '/'). */
    public static void route(String host, String path, Endpoint endpoint) {
        ROUTES.put(host + path.toLowerCase(), endpoint);
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        RegistrationEndpoints.register();
        DialerEndpoints.register();
        MessagesEndpoints.register();
        FeaturesEndpoints.register();
        CoreEndpoints.register();
        HttpHandler handler = new Dispatcher();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.start();
    }

    private static SSLContext sslContext() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(store);
        try {
            keys.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Response response;
            try {
                Request request = new Request(exchange);
                Endpoint endpoint = ROUTES.get(request.host + request.path.toLowerCase());
                response = endpoint == null ? Response.text(404, "no such page") : endpoint.handle(request);
            } catch (Exception e) {
                response = Response.text(500, String.valueOf(e));
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(response.body);
            out.close();
        }
    }
}
