/*
 * On any click, asks the activity to add its current contact to the phonebook, passing that
 * contact's display name.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class ContactInfoNumberClickListener implements View.OnClickListener {

	final ContactInfoActivity activity;

	ContactInfoNumberClickListener(ContactInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addToPhonebook(activity.contact.getDisplayName());
	}
}
