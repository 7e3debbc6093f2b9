/*
 * The popup given at construction receives every click; which view was clicked is never checked.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

/**
 * Toggles the dialpad, as PopupActionListener does.
 */
class PopupSecondActionListener implements View.OnClickListener {
	final ContactsActivityPopup activity;

	PopupSecondActionListener(ContactsActivityPopup popup) {
		super();
		activity = popup;
	}

	@Override
	public void onClick(View view) {
		activity.toggleDialpad();
	}
}
