/*
 * Handles the international call button and row. It builds a SipUri whose user is "int" plus the
 * normalized number and whose display is the plain number, and it keeps the original URI's domain
 * and parameters. For example, a number that normalizes to 4812 gets the user int4812.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;
import com.jalvatra.util.Uri;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

class GsmCallListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;
    final PhoneNumber contact;

    GsmCallListener(ContactNumbersAdapter adapter, PhoneNumber contact)
    {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view)
    {
        Uri uri = this.contact.getUri();
        SipUri sipUri;
        String number = SipContactsSync.normalizeNumber(uri.getUsername());
        sipUri = SipUri.create("int" + number, uri.getDomain(), number, uri.getParameters());

        // In transfer mode the prepared URI goes back to the caller through returnUri. The return
        // stops startCall from running as well.
        if (this.adapter.transferMode)
        {
            SipUri transferUri = VippieApplication.prepareCallUri(sipUri);
            AppLog.debug("ContactInfoActivity: transfer to gsm: " + transferUri.toString());
            this.adapter.returnUri(transferUri);
            return;
        }

        VippieApplication.startCall(this.adapter.context, sipUri, 1);
    }
}
