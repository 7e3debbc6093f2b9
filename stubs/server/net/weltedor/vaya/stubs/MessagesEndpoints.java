/*
 * Part of the web stand-in (see WebStandIn): the attachment server that the app's messages area
 * calls (AttachmentManager). An upload keeps the bytes in memory under a new id and answers the
 * id; a download answers the bytes of an id when the key is the name they were uploaded under.
 */
package net.weltedor.vaya.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class MessagesEndpoints {

    private static final Map<Long, byte[]> FILES = new ConcurrentHashMap<Long, byte[]>();
    private static final Map<Long, String> NAMES = new ConcurrentHashMap<Long, String>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1000);

    private MessagesEndpoints() {
    }

    static void register() {
        WebStandIn.route("api.example", "/attachments/upload", new Upload());
        WebStandIn.route("api.example", "/attachments/download", new Download());
    }

    private static final class Upload implements WebStandIn.Endpoint {
        @Override
        public WebStandIn.Response handle(WebStandIn.Request request) {
            if (!"POST".equals(request.method) || request.body.length == 0) {
                return WebStandIn.Response.text(400, "no file");
            }
            long id = NEXT_ID.getAndIncrement();
            FILES.put(id, request.body);
            String name = request.param("name");
            NAMES.put(id, name == null ? "" : name);
            return WebStandIn.Response.text(200, String.valueOf(id));
        }
    }

    private static final class Download implements WebStandIn.Endpoint {
        @Override
        public WebStandIn.Response handle(WebStandIn.Request request) {
            Long id;
            try {
                id = Long.valueOf(request.param("id"));
            } catch (NumberFormatException e) {
                return WebStandIn.Response.text(400, "bad id");
            }
            byte[] data = FILES.get(id);
            String key = request.param("key");
            if (data == null || !NAMES.get(id).equals(key == null ? "" : key)) {
                return WebStandIn.Response.text(404, "no such attachment");
            }
            return new WebStandIn.Response(200, "application/octet-stream", data);
        }
    }
}
