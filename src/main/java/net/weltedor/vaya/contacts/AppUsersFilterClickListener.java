package net.weltedor.vaya.contacts;

import android.view.View;

import net.weltedor.vaya.R;

/**
 * Turns on the app-users filter and leaves the favorites flag as it is.
 */
class AppUsersFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	AppUsersFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {		
		activity.setAppUsersOnly(true);
		activity.setSelectedFilter(R.id.contacts_filter_vippie);
	}
}
