/*
 * Appends one pooled XMPP row for each fetched contact to the shared list. fetchContacts returns
 * an empty array for every filter type, so onContactsLoaded adds nothing.
 */
package net.weltedor.vaya.contacts;

import java.util.List;

import net.weltedor.vaya.service.xmpp.XmppContact;

@SuppressWarnings("unchecked")
class XmppContactsLoader implements ContactsLoadCallback {
	private XmppContactItemCallbacks callbacks; 
	private ContactRowPool source;
	
	public XmppContactsLoader(XmppContactItemCallbacks callbacks, ContactRowPool source) {
		this.source = source;
		this.callbacks = callbacks;
	}

	@Override
	public void onContactsLoaded(List list, int filterType) {
		XmppContact[] contacts = fetchContacts(filterType);
		addContacts(contacts, list);
	}
	
	private void addContacts(XmppContact[] contacts, List list) {
		for (int i = 0; i < contacts.length; ++i) {
			// Rows are added in array order and all share the one XMPP callbacks object.
			ContactRow row = source.obtainXmppRow(contacts[i], callbacks);
			list.add(row);
		}
	}

	private XmppContact[] fetchContacts(int filterType) {		
		return new XmppContact[0];
	}
}
