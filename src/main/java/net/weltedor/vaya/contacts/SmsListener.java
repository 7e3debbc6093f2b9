package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

/**
 * Calls startCall with the same mode value as VideoCallListener. Unlike the other listeners, the
 * display part keeps the raw, unnormalized number.
 */
class SmsListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;
    final ContactNumber contact;

    SmsListener(ContactNumbersAdapter adapter, ContactNumber contact)
    {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view)
    {
        String tempRawNumber = this.contact.getUri().getNumber();
        String number = SipContactsSync.normalizeNumber(tempRawNumber);
        AppLog.debug("Sms na :" + number);
        VippieApplication.startCall(this.adapter.context, SipUri.create(number, "", tempRawNumber, ""), 2);
        return;
    }

}
