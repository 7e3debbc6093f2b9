package net.weltedor.vaya.contacts;

import java.util.Comparator;

import com.jalvatra.contacts.ContactNumber;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

/**
 * Puts app users before other numbers.
 */
class PresenceComparator implements Comparator
{

    PresenceComparator()
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        ContactNumber contact1 = (ContactNumber) o1;
        ContactNumber contact2 = (ContactNumber) o2;

        return this.compareByPresence(contact1, contact2);
    }

    public int compareByPresence(ContactNumber contact1, ContactNumber contact2)
    {
        String number1 = SipContactsSync.normalizeNumber(contact1.getUri().getNumber());
        String number2 = SipContactsSync.normalizeNumber(contact2.getUri().getNumber());

        // Returns -1 whenever the first number is an app user, even when both are. It returns 1
        // only when just the second is, and 0 otherwise.
        return VippieApplication.getContactsSync().isAppUser(number1) ? -1 : (VippieApplication.getContactsSync().isAppUser(number2) ? 1 : 0);
    }

}
