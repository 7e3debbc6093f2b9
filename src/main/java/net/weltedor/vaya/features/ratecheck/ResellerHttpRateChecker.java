package net.weltedor.vaya.features.ratecheck;

import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * HTTP rate checker for the reseller endpoint. Results carry the call and SMS rates, with
 * destination and duration left null.
 */
public class ResellerHttpRateChecker implements RateChecker {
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
		AppLog.debug("ResellerHttpCheckRate: check for number=" + dstNumber);
		new ResellerHttpRateCheckTask(this, dstNumber).execute();
	}

	/**
	 * The prefix argument is the number that was queried, not a prefix returned by the server.
	 */
	final void notifyListeners(String rate, String smsRate, String prefix) {
        RateInfo rateInfo = new RateInfo(null, rate, smsRate, null, prefix);
        for (RateListener rateListener : (CopyOnWriteArraySet<RateListener>) listeners) {
			rateListener.onRateChecked(rateInfo);
		}
	}
}
