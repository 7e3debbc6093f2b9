/*
 * Handles the free SMS button that bindActions attaches. It opens messaging of kind 1 with the
 * normalized number as the SIP user. It has no transfer-mode branch, so it opens messaging even
 * while a transfer is being picked.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

/**
 * Opens the conversation with the number. Unlike the other listeners, the display part keeps the
 * raw, unnormalized number.
 */
class SmsListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;
    final PhoneNumber contact;

    SmsListener(ContactNumbersAdapter adapter, PhoneNumber contact)
    {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view)
    {
        String tempRawNumber = this.contact.getUri().getUsername();
        String number = SipContactsSync.normalizeNumber(tempRawNumber);
        // The debug line logs the normalized number, not the raw one used for display.
        AppLog.debug("Sms na :" + number);
        VippieApplication.openMessaging(this.adapter.context, SipUri.create(number, "", tempRawNumber, ""), 1);
    }

}
