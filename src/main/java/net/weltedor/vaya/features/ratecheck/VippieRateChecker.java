/*
 * RateChecker that runs one VippieHttpRateCheckTask per lookup and sends each result to all
 * registered listeners.
 */
package net.weltedor.vaya.features.ratecheck;

import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

public class VippieRateChecker implements RateChecker {
	private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

	@Override
	public void addListener(RateListener rateListener) {
		if (null != rateListener) {
			listeners.add(rateListener);
		}
	}

	@Override
	public void removeListener(RateListener rateListener) {
		if (null != rateListener) {
			listeners.remove(rateListener);
		}
	}

	@Override
	public void checkRate(String src, String domain, String dstNumber) {
		// src and domain are ignored; only dstNumber is sent.
		AppLog.debug("VippieHttpCheckRate: check for number=" + dstNumber);
		new VippieHttpRateCheckTask(this, dstNumber).execute();
	}

	/**
	 * Builds one RateInfo with the destination, call rate, SMS rate and the queried number as
	 * prefix, and no duration.
	 */
	final void notifyListeners(String rate, String smsRate, String prefix, String destination) {
		RateInfo rateInfo = new RateInfo(destination, rate, smsRate, null, prefix);
		for (RateListener rateListener : (CopyOnWriteArraySet<RateListener>) listeners) {
			rateListener.onRateChecked(rateInfo);
		}
	}

}
