/*
 * Runs on the UI thread and picks the not-found state from the shape of the query, after clearing
 * any earlier found user.
 */
package net.weltedor.vaya.features.search;

import com.jalvatra.contacts.Contact;

/**
 * No user found: an email can be invited, a number can be called or texted at paid rates, any
 * other text gets the no-match list.
 */
class UserNotFoundRunnable implements Runnable {
    final UserAddActivity activity;
    final String query;

    UserNotFoundRunnable(UserAddActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        // Cleared so that the create button falls back to the stored query.
        activity.contactInfo = null;
        // Any text containing an @ counts as an email; this check comes before the digits test.
        if (query.contains("@")) {
            activity.layoutManager.setViewState(ViewStateManager.INVITE);
        } else if (query.matches("\\+?\\d+")) {
            String number = query.startsWith("+") ? query.substring(1) : query;
            Contact contact = new Contact(number, number);
            activity.bindIntCallListeners(contact);
            activity.bindIntSmsListeners(contact);
            activity.layoutManager.setViewState(5);
        } else {
            activity.layoutManager.setViewState(ViewStateManager.NOT_FOUND_VIPPIE);
        }
    }
}
