/* Part of the web stand-in (see WebStandIn): the endpoints that the app's contacts area calls. */
package net.weltedor.vaya.stubs;

final class ContactsEndpoints {

    private ContactsEndpoints() {
    }

    static void register() {
    }
}
