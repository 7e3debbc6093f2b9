package net.weltedor.vaya.contacts;

import java.util.Comparator;

import com.jalvatra.contacts.PhoneNumber;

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
        PhoneNumber contact1 = (PhoneNumber) o1;
        PhoneNumber contact2 = (PhoneNumber) o2;

        return this.compareByPresence(contact1, contact2);
    }

    public int compareByPresence(PhoneNumber contact1, PhoneNumber contact2)
    {
        String number1 = SipContactsSync.normalizeNumber(contact1.getUri().getUsername());
        String number2 = SipContactsSync.normalizeNumber(contact2.getUri().getUsername());

        // Returns -1 whenever the first number is an app user, even when both are. It returns 1
        // only when just the second is, and 0 otherwise.
        return VippieApplication.getContactsSync().isVippieNumber(number1) ? -1 : (VippieApplication.getContactsSync().isVippieNumber(number2) ? 1 : 0);
    }

}
