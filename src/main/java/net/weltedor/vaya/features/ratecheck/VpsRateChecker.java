/*
 * RateChecker that hands lookups to a SipAccount. The account's answer comes back through a
 * VpsRateListener, which reads this checker's listener set and passes the result on. The SIP
 * listener is attached when rate listeners are added and detached when the last one is removed.
 */
package net.weltedor.vaya.features.ratecheck;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipAccountListener;
import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

public class VpsRateChecker implements RateChecker {

	/**
	 * Package-private so that VpsRateListener can iterate over it.
	 */
	CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
	private SipAccountListener listener = new VpsRateListener(this);

	private SipAccount sipAccount;

	public VpsRateChecker(SipAccount sipAccount) {
		AppLog.debug("VPSCheckRate: <init>");
		this.sipAccount = sipAccount;
	}

	@Override
	synchronized public void addListener(RateListener rateListener) {
		if (null != rateListener) {
			listeners.add(rateListener);
			if (null != sipAccount) {
				// The same SIP listener is registered on every add; it is removed only when the
				// last rate listener goes.
				sipAccount.addListener(listener);
			}
		}
	}

	@Override
	synchronized public void removeListener(RateListener rateListener) {

		if (null != rateListener) {
			listeners.remove(rateListener);
			if (null != sipAccount && listeners.size() == 0) {
				sipAccount.removeListener(listener);
			}
		}
	}

	@Override
	public void checkRate(String src, String domain, String dstNumber) {
		// Any exception, including the NullPointerException from a null sipAccount, is logged and
		// not rethrown.
		try {
			sipAccount.checkRate(dstNumber);
		} catch (Exception e) {
			AppLog.error(e);
		}

	}
}
