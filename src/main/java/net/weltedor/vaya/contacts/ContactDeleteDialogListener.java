/*
 * Deletes its fixed contact through the item callbacks when the dialog is clicked, and shows an
 * error toast if removal reports failure.
 */
package net.weltedor.vaya.contacts;

import android.content.DialogInterface;

import com.jalvatra.contacts.Contact;

import net.weltedor.vaya.R;

class ContactDeleteDialogListener implements DialogInterface.OnClickListener {
	final ContactItemCallbacks callbacks;
	final Contact contact;
	
	ContactDeleteDialogListener(ContactItemCallbacks callbacks, Contact contact) {
		this.callbacks = callbacks;
		this.contact = contact;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean removed = callbacks.removeContact(contact);
		
		if (!removed) {
			callbacks.activity.showToast(R.string.contact_delete_error);
		}
	}
}
