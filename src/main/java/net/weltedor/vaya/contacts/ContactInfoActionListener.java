/*
 * Forwards every click on the view it is attached to into the activity's openEditContact.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class ContactInfoActionListener implements View.OnClickListener {

	final ContactInfoActivity activity;

	ContactInfoActionListener(ContactInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.openEditContact();

	}
}
