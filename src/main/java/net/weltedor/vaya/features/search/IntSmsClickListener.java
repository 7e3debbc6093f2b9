/*
 * Click handler that opens the app's messaging screen for a number with no app account.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Writes to the number outside the app, at international rates.
 */
class IntSmsClickListener implements View.OnClickListener {
    final UserAddActivity activity;
    final Contact contact;

    IntSmsClickListener(UserAddActivity activity, Contact contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        String number = contact.getPhoneNumbers().getFirst().getUri().getUsername();
        // Unlike the call path, no prefix is added: the bare number is both the user part and the
        // display name.
        VippieApplication.openMessaging(activity.context, SipUri.create(number, "", number, ""), 2);
    }
}
