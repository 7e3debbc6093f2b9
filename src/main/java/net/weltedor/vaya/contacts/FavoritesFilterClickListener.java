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
		ContactsActivity.access$8200(activity, false);
		ContactsActivity.access$6100(activity, true);
		ContactsActivity.access$7500(activity, R.id.contacts_filter_favorites);
	}
}
