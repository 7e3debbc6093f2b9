package net.weltedor.vaya.contacts;

import android.view.View;

import net.weltedor.vaya.R;

/**
 * Turns on the favorites filter and leaves the app-users flag as it is.
 */
class FavoritesFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	FavoritesFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setFavoritesOnly(true);
		activity.setSelectedFilter(R.id.contacts_filter_favorites);
	}
}
