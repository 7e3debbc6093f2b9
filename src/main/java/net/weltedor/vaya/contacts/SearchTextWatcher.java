/*
 * After every edit, copies the search field's full text into the activity's filterText and passes
 * it to the contacts list filter; the before and during-change hooks do nothing.
 */
package net.weltedor.vaya.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contacts list by the search field's text as it is typed.
 */
class SearchTextWatcher implements TextWatcher {
	final ContactsActivity activity;

	SearchTextWatcher(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.filterText = s.toString();
		activity.contactsList.setFilter(activity.filterText);
	}
}
