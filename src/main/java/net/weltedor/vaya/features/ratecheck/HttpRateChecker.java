/*
 * RateChecker that starts one HttpCheckRateTask per lookup and sends the reply to every registered
 * RateListener.
 */
package net.weltedor.vaya.features.ratecheck;

import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

public class HttpRateChecker implements RateChecker {
	/**
	 * Copy-on-write, so listeners can be added or removed while a notification loop is running.
	 */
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
		AppLog.debug("HttpCheckRate: check for number=" + dstNumber);
		new HttpCheckRateTask(this, dstNumber).execute();
	}

    /**
     * Needs at least two values: value[0] is the destination and value[1] the rate. The resulting
     * RateInfo has no duration or prefix, and its smsRate is "-1".
     */
    void notifyListeners(String[] value) {
        String destination = value[0];
        String rate = value[1];
        RateInfo rateInfo = new RateInfo(destination, rate, null, null);
        for (RateListener rateListener : (CopyOnWriteArraySet<RateListener>) listeners) {
            rateListener.onRateChecked(rateInfo);
        }
    }
}
