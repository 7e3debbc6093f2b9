/*
 * Forwards each click to the activity's toggleFavorite, whatever view was clicked.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class ContactInfoToggleListener implements View.OnClickListener {

	final ContactInfoActivity activity;

	ContactInfoToggleListener(ContactInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleFavorite();
	}
}
