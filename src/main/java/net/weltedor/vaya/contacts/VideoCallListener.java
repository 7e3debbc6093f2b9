/*
 * Handles the free video button. Like the call button, it builds a SipUri from the normalized
 * number, but outside transfer mode it starts a call of kind 2 instead of 1. In transfer mode it
 * passes the URI to the adapter's transferToVoip, so the transfer drops the video choice.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

class VideoCallListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;
    final PhoneNumber contact;

    VideoCallListener(ContactNumbersAdapter adapter, PhoneNumber contact)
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
            AppLog.debug("Call video na :" + number);
            VippieApplication.startCall(this.adapter.context, sipuri, 2);
        }
    }
}
