/*
 * When the view flow selects a page, reloads the avatar, refreshes SIP state and clears number
 * checks.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

import net.weltedor.vaya.widget.viewflow.ViewFlowListener;

class ContactInfoPageChangeListener implements ViewFlowListener {

	final ContactInfoActivity activity;

	ContactInfoPageChangeListener(ContactInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(View view, int position) {
		activity.loadAvatar();
		activity.refreshSipState();
		// The numbers adapter may not exist yet, so the check reset is skipped then.
		if (activity.numbersAdapter != null) {
			activity.numbersAdapter.resetChecks();
		}
	}
}
