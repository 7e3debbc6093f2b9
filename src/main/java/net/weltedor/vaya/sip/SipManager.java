/*
 * Forwards listener registration and the state query straight to the SipService it was built with.
 * It keeps no state of its own, so every call reflects the service at that moment.
 */
package net.weltedor.vaya.sip;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipService;

/**
 * The screens' registry of SIP registration listeners, kept by the SIP service that sends them the
 * registration, connection and presence events.
 */
public class SipManager {

	private final SipService sipService;

	public SipManager(SipService sipService) {
		this.sipService = sipService;
	}

	public void addListener(SipRegistrationListener listener) {
		sipService.addRegistrationListener(listener);
	}

	public void removeListener(SipRegistrationListener listener) {
		sipService.removeRegistrationListener(listener);
	}

	/**
	 * The SIP status code of the last registration answer, e.g. 200 when registered.
	 */
	public int getState() {
		return sipService.getRegistrationState();
	}
}
