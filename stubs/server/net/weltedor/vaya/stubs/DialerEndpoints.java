/* Part of the web stand-in (see WebStandIn): the endpoints that the app's dialer area calls. */
package net.weltedor.vaya.stubs;

final class DialerEndpoints {

    private DialerEndpoints() {
    }

    static void register() {
    }
}
