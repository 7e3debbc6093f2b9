package net.weltedor.vaya.dialer;

import android.content.Intent;
import com.jalvatra.sip.as;

public class CallQualityState {
	/**
	 * Empty, not null, until setCallState replaces it. currentCall starts as null.
	 */
	private as[] calls = new as[0];
	private as currentCall;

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

	public as[] getCalls() {
		return calls;
	}

	public as getCurrentCall() {
		return currentCall;
	}

	/**
	 * Keeps the given array itself, and sets both values together.
	 */
	public void setCallState(as[] calls, as currentCall) {
		this.calls = calls;
		this.currentCall = currentCall;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
