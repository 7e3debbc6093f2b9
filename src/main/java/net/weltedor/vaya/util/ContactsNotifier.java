package net.weltedor.vaya.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Clears the app's notifications and keeps the address of the conversation that is open on
 * screen.
 */
public class ContactsNotifier {

    private static String activeContact;

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static synchronized void setActiveContact(String address) {
        activeContact = address;
    }

    public static synchronized void clearActiveContact() {
        activeContact = null;
    }
}
