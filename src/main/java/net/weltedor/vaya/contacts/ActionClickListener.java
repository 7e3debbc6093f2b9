/*
 * Forwards every click on its view to the activity's add-contact flow, whichever view was clicked.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	ActionClickListener(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startAddContact();				
	}
}
