/*
 * Returns the URI at the tapped index to the activity and closes the dialog.
 */
package net.weltedor.vaya.contacts;

import android.content.DialogInterface;

import com.jalvatra.util.Uri;

class PhoneNumberDialogListener implements DialogInterface.OnClickListener {
	final ContactsActivity activity;
	final ContactPhoneHelper phoneList;
	
	PhoneNumberDialogListener(ContactsActivity activity, ContactPhoneHelper phoneList) {
		this.activity = activity;
		this.phoneList = phoneList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument must index this helper's URI array, so the dialog items must be the
		// same helper's labels.
		Uri uri = phoneList.getUris()[which];

		activity.returnUri(uri);

		dialog.dismiss();
	}
}
