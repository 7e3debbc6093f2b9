/*
 * Passes each checked RateInfo to the activity's result handler as a RESULT message. The views are
 * then updated on that handler's thread, not on the thread that calls back.
 */
package net.weltedor.vaya.dialer;

import net.weltedor.vaya.features.ratecheck.RateInfo;
import net.weltedor.vaya.features.ratecheck.RateListener;

class CheckrateResultListener implements RateListener {
	
	final CheckrateActivity activity;
	
	CheckrateResultListener(CheckrateActivity activity) {
		this.activity = activity;
	}

	/**
	 * Rate info retrieved
	 */
	@Override
	public void onRateChecked(RateInfo rateInfo) {
		activity.resultHandler.sendMessage(activity.resultHandler.obtainMessage(CheckrateResultHandler.RESULT, rateInfo));
	}
}
