/*
 * Reopens the calls screen over the tabs when the SIP service exists and reports an active call;
 * otherwise nothing happens.
 */
package net.weltedor.vaya;

import com.jalvatra.sip.SipService;

import net.weltedor.vaya.sip.SipCallsManager;

/**
 * Brings the in-call screen back in front of the tabs while a call is running.
 */
class CallingActivityRestorer {

	final DialerTabsActivity activity;

	CallingActivityRestorer(DialerTabsActivity activity) {
		this.activity = activity;
	}

	void restore() {
		SipService sipService = VippieApplication.getSipService();
		if (sipService != null && sipService.getActiveCall() != null) {
			activity.startActivity(SipCallsManager.getCallsIntent());
		}
	}
}
