/* Part of the web stand-in (see WebStandIn): the endpoints that the app's features area calls. */
package net.weltedor.vaya.stubs;

final class FeaturesEndpoints {

    private FeaturesEndpoints() {
    }

    static void register() {
    }
}
