/*
 * Extends the library Contact with setters for its id and name, a static helper that adds a
 * number, and lookups for the first number whose type is 6.
 */
package net.weltedor.vaya.contacts;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;

public class ContactDetails extends Contact {

	public void setContactId(long contactId) {
		this.id = contactId;
	}

	public void setDisplayName(String name) {
		// A null name leaves the current name unchanged.
		if (name != null) {
			this.name = name;
		}
	}

	public static void update(ContactDetails contact, String number, int type) {
		contact.addNumber(number, type);
	}

	// number type 6 marks a Vippie number
	public boolean hasVippieNumber() {

		for (PhoneNumber n : this.numbers) {
			if (n.getType() == 6) {
				return true;
			}
		}
		return false;
	}

	public String getVippieNumber() {
		for (PhoneNumber n : this.numbers) {
			if (n.getType() == 6) {
				return n.getUri().getAddress();
			}
		}
		// An empty string means no number of type 6 was found.
		return "";
	}

}
