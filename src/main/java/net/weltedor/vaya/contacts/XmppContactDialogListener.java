package net.weltedor.vaya.contacts;

import android.content.DialogInterface;

import net.weltedor.vaya.service.xmpp.XmppContact;

class XmppContactDialogListener implements DialogInterface.OnClickListener {
	final ContactsActivity activity;
	final XmppContact contact;
	
	XmppContactDialogListener(ContactsActivity activity, XmppContact contact) {
		this.activity = activity;
		this.contact = contact;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the list item index. The first item creates a new phonebook entry and the second picks
		// an existing contact; button
		// codes and other indexes do nothing.
		switch (which) {
		case 0:
			activity.createPhonebookEntry(contact);
			break;
		case 1:
			activity.pickContactNumber(contact);
			break;
		}
	}
}
