package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

/**
 * bindSmsButtons attaches this to the international SMS row. It calls startInternationalCall on
 * "int" plus the number, with the plain number as display.
 */
class FreeCallListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;
    final ContactNumber contact;

    FreeCallListener(ContactNumbersAdapter adapter, ContactNumber contact)
    {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view)
    {
        String number = SipContactsSync.normalizeNumber(this.contact.getUri().getNumber());
        SipUri to_sipuri = SipUri.create("int" + number, "", number, "");

        VippieApplication.startInternationalCall(this.adapter.context, to_sipuri);
    }
}
