package net.weltedor.vaya.contacts;

/** Lets the calls-log tests start the app the way the contacts tests do. */
public final class ContactsFixtureAccess {

    private ContactsFixtureAccess() {
    }

    public static void startApp() throws InterruptedException {
        ContactsFixture.startApp();
    }
}
