/*
 * Click listener tied to a ContactsList; onClick has an empty body, so a click changes nothing.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class ContactsListClickListener implements View.OnClickListener {
	final ContactsList contactsList;

	ContactsListClickListener(ContactsList list) {
		super();
		contactsList = list;
	}

	@Override
	public void onClick(View view) {
	}
}
