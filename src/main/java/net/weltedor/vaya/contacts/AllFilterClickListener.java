package net.weltedor.vaya.contacts;

import android.view.View;

import net.weltedor.vaya.R;

/**
 * Clears both filter flags before marking "all" as the selected filter.
 */
class AllFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	AllFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContactsActivity.access$8200(activity, false);
		ContactsActivity.access$6100(activity, false);
		ContactsActivity.access$7500(activity, R.id.contacts_filter_all);
	}
}
