package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

/**
 * bindSmsButtons attaches this to the international SMS row. It opens the conversation with
 * "int" plus the number, with the plain number as display.
 */
class FreeCallListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;
    final PhoneNumber contact;

    FreeCallListener(ContactNumbersAdapter adapter, PhoneNumber contact)
    {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view)
    {
        String number = SipContactsSync.normalizeNumber(this.contact.getUri().getUsername());
        SipUri to_sipuri = SipUri.create("int" + number, "", number, "");

        VippieApplication.openMessaging(this.adapter.context, to_sipuri, 2);
    }
}
