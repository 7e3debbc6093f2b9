/*
 * Turns a tap on a list entry into a selection: the row at that position in the list's adapter is
 * passed to its own action handler's onContactSelected.
 */
package net.weltedor.vaya.contacts;

import android.view.View;
import android.widget.AdapterView;

class ContactsListItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsList contactsList;

	ContactsListItemClickListener(ContactsList list) {
		super();
		contactsList = list;
	}

	@Override
	public void onItemClick(AdapterView parent, View list, int position,
			long id) {
		ContactRow contact = (ContactRow) contactsList.adapter.getItem(position);
		contact.getActionHandler().onContactSelected(contact);
	}
}
