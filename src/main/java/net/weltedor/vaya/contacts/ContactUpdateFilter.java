/*
 * Accepts only XMPP rows whose contact equals the given one, and swaps the updated contact object
 * into each row it accepts.
 */
package net.weltedor.vaya.contacts;

import net.weltedor.vaya.service.xmpp.XmppContact;

class ContactUpdateFilter implements ContactFilter {
	private XmppContact contact;

	public ContactUpdateFilter(XmppContact contact) {
		this.contact = contact;
	}

	@Override
	public boolean accept(ContactRow row) {
		if (row instanceof XmppContactRow) {
			XmppContactRow xrow = (XmppContactRow) row;
			
			if (xrow.getContact().equals(contact)) {
				xrow.setContact(contact);
				return true;
			}
		}
			
		return false;
	}
}
