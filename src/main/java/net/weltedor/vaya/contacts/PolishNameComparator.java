/*
 * Orders contact rows by display name with a collator for the Polish locale, so accented letters
 * follow Polish alphabet order rather than raw character codes; a collator is obtained on every
 * comparison.
 */
package net.weltedor.vaya.contacts;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class PolishNameComparator implements Comparator {
	final ContactsList contactsList;

	PolishNameComparator(ContactsList list) {
		super();
		contactsList = list;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareItems((ContactRow) first,
				(ContactRow) second);
	}

	public int compareItems(ContactRow lhs, ContactRow rhs) {
		return Collator.getInstance(new Locale("pl", "PL")).compare(
				lhs.getDisplayName(), rhs.getDisplayName());
	}
}
