/*
 * Displays a rate lookup result on this handler's thread. A RESULT message carries a RateInfo
 * whose destination, rate and duration go into the activity's three text views. Other codes are
 * ignored.
 */
package net.weltedor.vaya.dialer;

import android.os.Handler;
import android.os.Message;
import net.weltedor.vaya.features.ratecheck.RateInfo;

class CheckrateResultHandler extends Handler {
	
	final CheckrateActivity activity;
	
	static final int RESULT = 1;
	
	CheckrateResultHandler(CheckrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case RESULT: {
				final RateInfo rateInfo = (RateInfo) message.obj;
				activity.destinationView.setText(rateInfo.destination);
				activity.rateView.setText(rateInfo.rate);
				activity.durationView.setText(rateInfo.duration);

				break;
			}
		}
	}
}
