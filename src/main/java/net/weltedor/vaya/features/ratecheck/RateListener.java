/*
 * Callback that receives the RateInfo from a RateChecker lookup.
 */
package net.weltedor.vaya.features.ratecheck;

public interface RateListener {

	public void onRateChecked(RateInfo rate);
}
