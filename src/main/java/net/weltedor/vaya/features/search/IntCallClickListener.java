/*
 * Click handler for a number with no app account. It starts a call to that number through a
 * prefixed SIP user part.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Calls the number outside the app, at international rates.
 */
class IntCallClickListener implements View.OnClickListener {
    final UserAddActivity activity;
    final Contact contact;

    IntCallClickListener(UserAddActivity activity, Contact contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // Takes the username of the contact's first phone number. UserNotFoundRunnable builds that
        // contact from the digits without a leading plus.
        String number = contact.getPhoneNumbers().getFirst().getUri().getUsername();
        // The "int" prefix goes on the user part only, while the bare number stays the display
        // name; for example, 4812 dials int4812 and shows 4812.
        VippieApplication.startCall(activity.context, SipUri.create("int" + number, "", number, ""), 1);
    }
}
