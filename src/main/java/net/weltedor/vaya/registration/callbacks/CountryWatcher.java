/*
 * Watches the number field and, after each edit, looks up the country of the trimmed text.
 */
package net.weltedor.vaya.registration.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import net.weltedor.vaya.registration.Country;
import net.weltedor.vaya.registration.CountryLookup;

/** Shows the country of the number typed so far. */
class CountryWatcher implements TextWatcher {

	final RegistrationFragment fragment;
	final CountryLookup lookup;

	CountryWatcher(RegistrationFragment fragment, CountryLookup lookup) {
		this.fragment = fragment;
		this.lookup = lookup;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Country country = lookup.findCountry(s.toString().trim(), null);
		// Only afterTextChanged does any work, once per edit; a null result blanks the country
		// view.
		fragment.countryView.setText(country == null ? "" : country.getEntry());
	}
}
