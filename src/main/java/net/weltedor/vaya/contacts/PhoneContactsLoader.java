/*
 * Runs on the loader thread. It reads every phonebook contact from the repository, keeps those
 * with at least one number that passes the filter flags, and appends one pooled SIP row for each
 * kept contact, with the shared item callbacks, to the shared list.
 */
package net.weltedor.vaya.contacts;

import com.jalvatra.contacts.Contact;

import java.util.List;

import net.weltedor.vaya.VippieApplication;

@SuppressWarnings("unchecked")
class PhoneContactsLoader implements ContactsLoadCallback {
	private ContactItemCallbacks callbacks; 
	private ContactRowPool source;

	public PhoneContactsLoader(ContactItemCallbacks callbacks,
			ContactRowPool source) {
		this.source = source;
		this.callbacks = callbacks;
	}

	@Override
	public void onContactsLoaded(List list, int filterType) {
		Contact[] contacts = getAllContacts();
		// Example: flags 2 keep only contacts with a type-5 number, and flags 0 keep none.
		contacts = filterByFlags(contacts, filterType);

		addContacts(contacts, list);
	}
	
	@SuppressWarnings("unchecked")
	private void addContacts(Contact[] contacts, List list) {
		for (int i = 0; i < contacts.length; ++i) {
			ContactRow row = source.obtainSipRow(contacts[i], callbacks);
			list.add(row);
		}
	}
	
	private Contact[] getAllContacts() {
		return VippieApplication.getContactsRepository().getAllContacts();
	}
	
	/**
	 * Makes two passes so the array is sized exactly. The input order is kept, and contacts with no
	 * number passing the flags are left out.
	 */
	private Contact[] filterByFlags(Contact[] contacts, int flags) {
		int size = 0;
		
		for (Contact contact : contacts) {
			if (matchesFilter(contact, flags))
				size++;
		}
			
		Contact[] arr = new Contact[size];
		int i = 0; 
		
		for (Contact contact : contacts) {
			if (matchesFilter(contact, flags))
				arr[i++] = contact;
		}
		
		return arr;
	}
	
	private boolean matchesFilter(Contact contact, int flags) {
		// Called twice for each contact, once in each pass of filterByFlags.
		return ContactPhoneHelper.countMatching(contact, flags) > 0; 
	}
}
