/*
 * Dialog click handler: item 0 calls the fragment's openCamera, and any other index calls
 * openGallery.
 */
package net.weltedor.vaya.registration.intro;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {

	final RegistrationFragment fragment;
	
	DialogChoiceListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			fragment.openCamera();
		} else {
			fragment.openGallery();
		}
	}
	
}
