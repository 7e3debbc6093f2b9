/*
 * Drives the ContactsList footer from section events: a nonzero count shows the contacts label, a
 * space and the number, zero clears the text, and a non-empty query hides the footer but keeps its
 * layout space.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

import net.weltedor.vaya.R;

class ContactsCountUpdater implements SectionListener {
	final ContactsList contactsList;

	private final String countLabel;

	ContactsCountUpdater(ContactsList contactsList) {
		this.contactsList = contactsList;
		countLabel = this.contactsList.getResources().getString(R.string.contacts_number);
	}

	@Override
	public void onCountChanged(int count) {
		if (count != 0) {
			contactsList.footerView.setText(countLabel + " " + Integer.toString(count));
		} else {
			contactsList.footerView.setText(null);
		}
	}

	@Override
	public void onQueryChanged(String query) {
		if (query == null || query.equals("")) {
			contactsList.footerView.setVisibility(View.VISIBLE);
		} else {
			contactsList.footerView.setVisibility(View.INVISIBLE);
		}
	}
}
