package net.weltedor.vaya.contacts;

import android.view.View;

import net.weltedor.vaya.R;

/**
 * Turns off the favorites filter and turns on the app-users filter.
 */
class AppUsersFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	AppUsersFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {		
		activity.setFavoriteFilter(false);
		activity.setVippieFilter(true);
		activity.updateFilterSelection(R.id.contacts_filter_vippie);
	}
}
