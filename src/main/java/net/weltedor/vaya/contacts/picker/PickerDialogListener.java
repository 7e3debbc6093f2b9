/*
 * Routes a choice in the add-to-phonebook list dialog to the ContactPickerFactory that built it,
 * together with the activity and request code captured when the dialog was shown.
 */
package net.weltedor.vaya.contacts.picker;

import android.app.Activity;
import android.content.DialogInterface;

class PickerDialogListener implements DialogInterface.OnClickListener {
	final ContactPickerFactory picker;
	final Activity activity;
	final int requestCode;

	PickerDialogListener(ContactPickerFactory picker, Activity activity, int requestCode) {
		this.picker = picker;
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the list item index: 0 creates a new contact, 1 picks an existing one.
		switch (which) {
		case 0:
			picker.createContact(activity);
			break;
		// Indexes other than 0 and 1 fall through and do nothing.
		case 1:
			picker.pickContact(activity, requestCode);
			break;
		}
	}
}
