/*
 * Resolves an international phone number to candidate Country entries from the countries_list
 * string array. findCountries strips the "+", "00" or "011" prefix, matchCountries narrows by
 * leading digits through findCountriesByCode, and findCountry and getCountryPrefix pick from the
 * result. The array is read from resources on the first lookup and cached in countryNames.
 */
package net.weltedor.vaya.registration;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import net.weltedor.vaya.R;
import net.weltedor.vaya.util.StringUtils;

public class CountryLookup {
	private Context context;
	private String[] countryNames;
	
	public CountryLookup(Context context) {
		this.context = context;
	}
	
	private boolean hasCountries(Country[] countries) {
		return (countries != null) && (countries.length > 0);
	}
	
	/**
	 * Returns "" both when the number has no recognized international prefix and when nothing
	 * matches.
	 */
	public String getCountryPrefix(String phone) {
		Country[] countries = findCountries(phone);
		
		return hasCountries(countries) ? countries[0].getDialCode() : "";
	}
	
	/**
	 * A candidate whose whole entry equals defaultCountry, ignoring case, wins; otherwise the
	 * first candidate; null when there are none.
	 */
	public Country findCountry(String phone, String defaultCountry) {
		Country[] countries = findCountries(phone);
		Country def = null;
		if (!StringUtils.isEmpty(defaultCountry)) {
			for (int i = 0; (def == null) && (countries != null) && (i < countries.length) ; ++i) {
				if (countries[i].getEntry().equalsIgnoreCase(defaultCountry)) {
					def = countries[i];
				}
			}
		}
		if (((def == null)) && (countries != null) && (countries.length > 0)) {
			def = countries[0];
		}
		return def;
	}
	
	/**
	 * Numbers under 5 characters or without one of the three prefixes give null, not an empty
	 * array, which callers here check for.
	 */
	public Country[] findCountries(String phone) {
		Country[] res = null;
		if (phone.length() >= 5) {
			if (phone.startsWith("+")) {
				res = matchCountries(phone.substring(1));
			} 
			else if (phone.startsWith("00")) {
				res = matchCountries(phone.substring(2));
			} 
			else if (phone.startsWith("011")) {
				res = matchCountries(phone.substring(3));
			}
		}
		return res;
	}
	
	// Narrows the candidates using up to three leading digits of the number
	private Country[] matchCountries(String numPart) {
		assert numPart.length() > 5;
		// Up to 3 characters; a shorter number is matched on what it has.
		String code = numPart.substring(0, Math.min(3, numPart.length()));
		
		ArrayList<String> matched = null;
		
		StringBuilder cur_code = new StringBuilder();
		cur_code.append(Character.getNumericValue(code.charAt(0)));		
		matched = findCountriesByCode(Integer.parseInt(cur_code.toString()));
		
		// The code is extended from 1 to 3 digits while more than one entry matches; a longer code
		// with no match, or a non-digit, keeps the previous list.
		for(int i=1; i<code.length() && matched.size() > 1 && Character.isDigit(code.charAt(i)); i++) {
			ArrayList<String> found_countries = new ArrayList<String>();
			cur_code.append(Character.getNumericValue(code.charAt(i)));
			found_countries = findCountriesByCode(Integer.parseInt(cur_code.toString()));
			if(found_countries.size() < 1) {
				break;
			}
			matched = found_countries;
		}
		
		Country[] res = new Country[matched.size()];
		for (int i = 0; i < res.length; ++i) {
			res[i] = new Country(this, matched.get(i));
		}
		return res;
	}
	
	/**
	 * Matching uses contains, so code 4 also hits entries holding "+44" or "+49"; that is why
	 * matchCountries keeps lengthening the code while several match.
	 */
	private ArrayList<String> findCountriesByCode(int code) {
		ArrayList<String> matched = new ArrayList<String>();
		if (countryNames == null) {
			Resources res = context.getResources();
			countryNames = res.getStringArray(R.array.countries_list);
		}
		
		for (int i=0; i < countryNames.length; i++) {
			if (countryNames[i].contains("+"+ code)) {
				matched.add(countryNames[i]);
			}
		}
		return matched;
	}
}
