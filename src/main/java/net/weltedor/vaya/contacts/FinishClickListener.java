/*
 * Closes the owning ContactsActivityPopup on any click, whichever view received it.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ContactsActivityPopup activity;

	FinishClickListener(ContactsActivityPopup popup) {
		super();
		activity = popup;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
