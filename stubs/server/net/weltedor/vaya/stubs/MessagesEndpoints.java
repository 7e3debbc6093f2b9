/* Part of the web stand-in (see WebStandIn): the endpoints that the app's messages area calls. */
package net.weltedor.vaya.stubs;

final class MessagesEndpoints {

    private MessagesEndpoints() {
    }

    static void register() {
    }
}
