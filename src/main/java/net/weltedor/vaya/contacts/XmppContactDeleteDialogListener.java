/*
 * Removes its fixed XMPP contact through the item callbacks when the dialog is clicked, ignoring
 * which button; the callbacks report any failure.
 */
package net.weltedor.vaya.contacts;

import android.content.DialogInterface;

import net.weltedor.vaya.service.xmpp.XmppContact;

class XmppContactDeleteDialogListener implements DialogInterface.OnClickListener {
	final XmppContactItemCallbacks callbacks;
	final XmppContact contact;
	
	XmppContactDeleteDialogListener(XmppContactItemCallbacks callbacks, XmppContact contact) {
		this.callbacks = callbacks;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callbacks.deleteXmppContact(contact);
	}
}
