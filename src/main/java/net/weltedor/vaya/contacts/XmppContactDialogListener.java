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
			ContactsActivity.access$8800(activity, contact);
			break;
		case 1:
			ContactsActivity.access$9200(activity, contact);
			break;
		}
	}
}
