/* Part of the web stand-in (see WebStandIn): the endpoints that the app's core area calls. */
package net.weltedor.vaya.stubs;

final class CoreEndpoints {

    private CoreEndpoints() {
    }

    static void register() {
    }
}
