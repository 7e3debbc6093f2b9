package net.weltedor.vaya.contacts;

import android.view.View;

import net.weltedor.vaya.R;

/**
 * Turns off the app-users filter and turns on the favorites filter.
 */
class FavoritesFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	FavoritesFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setVippieFilter(false);
		activity.setFavoriteFilter(true);
		activity.updateFilterSelection(R.id.contacts_filter_favorites);
	}
}
