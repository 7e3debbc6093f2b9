/*
 * Forwards every click to the activity's refreshCallLogAdapters, whatever view was clicked.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class ContactInfoEditListener implements View.OnClickListener {

	final ContactInfoActivity activity;

	ContactInfoEditListener(ContactInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshCallLogAdapters();
	}
}
