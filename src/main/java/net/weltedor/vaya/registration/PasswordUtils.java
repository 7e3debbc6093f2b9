/*
 * Generates and checks registration credentials: random 13-character passwords that must mix upper
 * case, lower case and digits, four-digit PINs, and regex checks on identifiers.
 */
package net.weltedor.vaya.registration;

import java.security.SecureRandom;
import java.util.Random;

public class PasswordUtils {

	/**
	 * Draws from a 70-character pool where digits appear twice, so each digit is twice as likely
	 * as each letter, and redraws until isValidPassword passes.
	 */
	public static String generatePassword() {
		StringBuilder sbValues = new StringBuilder();
		sbValues.append("abcdefghijklmnopqrstuwxyz");
		sbValues.append("12345678901234567890");
		sbValues.append("ABCDEFGHIJKLMNOPQRSTUWXYZ");
		
		String pass = "";
		
		Random r = new SecureRandom();
		int passLength = 13;
		
		int tentativeCount = 0;
		do {
			tentativeCount++;
			pass = "";
			for(int i = 0; i < passLength; i++) {
				pass += sbValues.charAt(r.nextInt(sbValues.length()));
			}
		} while (!isValidPassword(pass));
		
		System.out.println("pass generation count "+ tentativeCount);
		return pass;
	}
	
	public static boolean isValidPassword(String pass) {
		boolean hasCapital = false;
		for(char c : pass.toCharArray()) {
			if(Character.isUpperCase(c)) {
				hasCapital = true;
				break;
			}
		}
		
		boolean hasLowerCase = false;
		for(char c : pass.toCharArray()) {
			if(Character.isLowerCase(c)) {
				hasLowerCase = true;
				break;
			}
		}
		
		boolean hasDigits = false;
		for(char c : pass.toCharArray()) {
			if(Character.isDigit(c)) {
				hasDigits = true;
				break;
			}
		}
		return hasCapital && hasLowerCase && hasDigits; 
	}
	
	public static boolean isValidPin(String pin) {
		try {
			int value = Integer.parseInt(pin);
			// Parsed numerically, so "0123" becomes 123 and is rejected, while non-numeric text
			// falls to false.
			return value >= 1000 && value <=9999;
		}
		catch (Exception e) {
		}
		return false;
	}
	
	public static boolean isValidIdentifier(final String id) {
		// Whole string must match: a letter first, then letters or digits each optionally after
		// one "." or "_", so "a.b_c1" passes and "a..b" or a trailing "." fails.
		String check = "^[a-zA-Z]([\\._]?[a-zA-Z0-9])*";
		return id.matches(check);
	}
	
	public static boolean startsWithDigit(final String id) {
		// "12ab" passes, but "1-a" fails because every character after the digits must be a word
		// character.
		String check = "^[0-9]{1,}\\w*";
		return id.matches(check);
	}
}
