/*
 * Connects SIP account events to rate listeners: rate info is passed on, and messages and errors
 * are ignored.
 */
package net.weltedor.vaya.features.ratecheck;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipAccountListener;
import com.jalvatra.sip.SipRateInfo;

import java.util.concurrent.CopyOnWriteArraySet;

class VpsRateListener implements SipAccountListener {
	final VpsRateChecker checker;

	VpsRateListener(VpsRateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onMessage(SipAccount sipAccount, String unused) {}

	@Override
	public void onError(SipAccount sipAccount, String unused) {}

	@Override
	public void onRateInfo(SipAccount sipAccount, SipRateInfo sipRateInfo) {
        // Copies the destination, rate, duration and prefix from the SIP result; the four-argument
        // constructor sets smsRate to "-1".
        RateInfo rateInfo = new RateInfo(sipRateInfo.destination, sipRateInfo.rate, sipRateInfo.duration, sipRateInfo.prefix);
        for (RateListener rateListener : (CopyOnWriteArraySet<RateListener>) checker.listeners) {
			rateListener.onRateChecked(rateInfo);
		}
	}
}
