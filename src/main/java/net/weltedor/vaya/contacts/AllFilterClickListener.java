/*
 * Handles the all-contacts filter: clears both the app-users and the favorites filter on the
 * activity, then marks the all tab as selected.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

import net.weltedor.vaya.R;

class AllFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	AllFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setVippieFilter(false);
		activity.setFavoriteFilter(false);
		activity.updateFilterSelection(R.id.contacts_filter_all);
	}
}
