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
        return compareByPresence((PhoneNumber) o1, (PhoneNumber) o2);
    }

    public int compareByPresence(PhoneNumber phone1, PhoneNumber phone2)
    {
        String number1 = SipContactsSync.normalizeNumber(phone1.getUri().getUsername());
        String number2 = SipContactsSync.normalizeNumber(phone2.getUri().getUsername());

        // Returns -1 when only the first number is an app user, 1 when only the second is, and 0
        // when both or neither are.
        boolean user1 = VippieApplication.getContactsSync().isVippieNumber(number1);
        boolean user2 = VippieApplication.getContactsSync().isVippieNumber(number2);
        return user1 == user2 ? 0 : (user1 ? -1 : 1);
    }

}
