/*
 * Empties the activity's search field by setting null text, which a TextView shows as empty.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	ClearSearchClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
		public void onClick(View v) {
			activity.searchField.setText(null);
		}
}
