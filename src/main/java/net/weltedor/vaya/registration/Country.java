/*
 * Parses one country-list entry of the form name, "(+code)", trailing text into a name, a numeric
 * country code and a trailing prefix, and keeps the CountryLookup that built it.
 */
package net.weltedor.vaya.registration;

public class Country {
	private String entry;
	private String name;
	private String prefix;
	private int countryCode;
	final CountryLookup owner;
	
	public Country(CountryLookup owner, String entry) {
		this.owner = owner;
		this.entry = entry;
		// The entry must hold "(+", then digits, then ")", or substring or parseInt throws; "Chile
		// (+56) [CL]" gives name "Chile", code 56, prefix "[CL]".
		int braceIndex = entry.indexOf("(+");
		int brace2Index = entry.indexOf(")", braceIndex);
		name= entry.substring(0, braceIndex).trim();
		countryCode= Integer.parseInt(entry.substring(braceIndex + "(+".length(), brace2Index));
		prefix = entry.substring(brace2Index + 1).trim();
	}
	
	public int getCountryCode() {
		return countryCode;
	}

	public String getEntry() {
		return entry;
	}
	
	public String getDialCode() {
		// Drops the prefix's first and last character, so "[CL]" yields "CL"; a prefix under two
		// characters throws.
		String withBrace = prefix.substring(1);
		String withoutBrace = withBrace.substring(0,withBrace.length()-1);
		return withoutBrace;
	}

	@Override
	public String toString() {
		return "Country [name=" + name + ", countryCode=" + countryCode + ", prefix=" + prefix + "]";
	}
}
