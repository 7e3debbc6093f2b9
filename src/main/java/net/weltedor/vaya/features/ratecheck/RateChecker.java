/*
 * Contract for adding and removing rate listeners and starting a rate lookup for a number.
 */
package net.weltedor.vaya.features.ratecheck;

public interface RateChecker {

	void addListener(RateListener listener);

	void removeListener(RateListener listener);

	void checkRate(String phone, String domain, String number);

}
