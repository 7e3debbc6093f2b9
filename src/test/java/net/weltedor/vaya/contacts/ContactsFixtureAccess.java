package net.weltedor.vaya.contacts;

import android.app.Activity;

import net.weltedor.vaya.DialerTabsActivity;

/** Lets the calls-log tests start the app and select a tab the way the contacts tests do. */
public final class ContactsFixtureAccess {

    private ContactsFixtureAccess() {
    }

    public static DialerTabsActivity startTabs() throws InterruptedException {
        return ContactsFixture.startTabs();
    }

    public static <T extends Activity> T tab(DialerTabsActivity tabs, int index, Class<T> type) {
        return ContactsFixture.tab(tabs, index, type);
    }
}
