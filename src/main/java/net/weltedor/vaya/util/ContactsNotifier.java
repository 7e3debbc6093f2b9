/*
 * Posts message notifications and holds back those for the conversation the user is viewing.
 * Screens set the active address when a conversation opens and clear it when it closes.
 * notifyMessage compares the address with it under the class lock, the same lock that the
 * synchronized static setters take.
 */
package net.weltedor.vaya.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.weltedor.vaya.messages.MessagesActivity;

/**
 * Clears the app's notifications and keeps the address of the conversation that is open on
 * screen.
 */
public class ContactsNotifier {

    private static String activeContact;

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancels every notification this app has posted, not only message ones.
            manager.cancelAll();
        }
    }

    public static synchronized void setActiveContact(String address) {
        activeContact = address;
    }

    public static synchronized void clearActiveContact() {
        activeContact = null;
    }

    /** Notifies a received message unless its conversation is the one open on screen. */
    public static void notifyMessage(Context context, String address, String text) {
        synchronized (ContactsNotifier.class) {
            if (address == null || address.equals(activeContact)) {
                return;
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MessagesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MessagesActivity.putAddressExtra(intent, address);
        // The address hash is both the request code and the notification id, so a new message from
        // the same address replaces its earlier notification. FLAG_UPDATE_CURRENT refreshes the
        // intent's extras.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(address)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, address.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 (O) and later need a channel; creating one whose id already exists does not
            // add a duplicate.
            manager.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("messages");
        }
        manager.notify(address.hashCode(), builder.build());
    }
}
