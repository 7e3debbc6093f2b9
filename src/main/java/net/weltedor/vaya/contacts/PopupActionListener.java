/*
 * Any click on the attached view calls toggleDialpad on the owning ContactsActivityPopup.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class PopupActionListener implements View.OnClickListener {
	final ContactsActivityPopup activity;

	PopupActionListener(ContactsActivityPopup popup) {
		super();
		activity = popup;
	}

	@Override
	public void onClick(View view) {
		activity.toggleDialpad();
	}
}
