/*
 * Holds a monitoring flag, plus the call array and current call that setCallState stores together.
 * The array starts empty rather than null, and the reference passed in is kept as is.
 */
package net.weltedor.vaya.dialer;

import android.content.Intent;
import com.jalvatra.sip.SipCall;

public class CallQualityState {
	private SipCall[] calls = new SipCall[0];
	private SipCall currentCall;

	private boolean monitoring;

	public void startMonitoring() {
		monitoring = true;
	}

	public void stopMonitoring() {
		monitoring = false;
	}

	public void refresh() {
	}

	public boolean isMonitoring() {
		return monitoring;
	}

	public SipCall[] getCalls() {
		return calls;
	}

	public SipCall getCurrentCall() {
		return currentCall;
	}

	public void setCallState(SipCall[] calls, SipCall currentCall) {
		this.calls = calls;
		this.currentCall = currentCall;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
