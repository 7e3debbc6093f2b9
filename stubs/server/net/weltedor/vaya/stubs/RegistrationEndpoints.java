/* Part of the web stand-in (see WebStandIn): the endpoints that the app's registration area calls. */
package net.weltedor.vaya.stubs;

final class RegistrationEndpoints {

    private RegistrationEndpoints() {
    }

    static void register() {
    }
}
