/*
 * Handles a tap on a free call button. It builds a SipUri whose user and display are both the
 * normalized username. In transfer mode the adapter returns that URI as the transfer target;
 * otherwise it starts a call of kind 1 through the application.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

class CallListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;
    final PhoneNumber contact;

    CallListener(ContactNumbersAdapter adapter, PhoneNumber contact)
    {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view)
    {
        String number = SipContactsSync.normalizeNumber((this.contact).getUri().getUsername());
        SipUri sipuri = SipUri.create(number, "", number, "");

        if (this.adapter.transferMode)
        {
            this.adapter.transferToVoip(sipuri);
        }
        else
        {
            VippieApplication.startCall(this.adapter.context, SipUri.create(number, "", number, ""), 1);
        }
    }
}
