/*
 * Reduces a phone number to digits in international form, replacing a leading trunk zero with the
 * dial prefix when one is set.
 */
package net.weltedor.vaya.sip;

/**
 * Brings a phone number into the digits-only international form of the vippie_numbers table.
 */
public class NumberNormalizer {

	/**
	 * "+48 601-000-000" and "0048601000000" give "48601000000"; a number with one leading trunk
	 * zero takes the dial prefix instead of it. Internal numbers ("int" and digits) stay as they
	 * are.
	 */
	public static String normalize(String number, String dialPrefix) {
		String trimmed = number.trim();
		// The "int" test runs before non-digits are stripped, so internal numbers keep their
		// letters.
		if (trimmed.startsWith("int")) {
			return trimmed;
		}
		String digits = trimmed.replaceAll("[^0-9]", "");
		if (trimmed.startsWith("+")) {
			// A plus sign marks the number as already international, so only the digits are kept:
			// "+48 601" gives "48601".
			return digits;
		}
		if (digits.startsWith("00")) {
			return digits.substring(2);
		}
		// The prefix is stripped to digits too, so "+48" and "48" behave the same.
		String prefix = dialPrefix == null ? "" : dialPrefix.replaceAll("[^0-9]", "");
		if (digits.startsWith("0") && prefix.length() > 0) {
			// With prefix "+48", "0601 000 000" gives "48601000000". Without a prefix the leading
			// zero stays and the result is "0601000000".
			return prefix + digits.substring(1);
		}
		return digits;
	}
}
