/*
 * Builds the intent that brings up the in-call host activity.
 */
package net.weltedor.vaya.sip;

import android.content.Intent;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.dialer.HostActivity;

/**
 * Opens the in-call screen.
 */
public class SipCallsManager {

	public static Intent getCallsIntent() {
		Intent intent = new Intent(VippieApplication.getInstance(), HostActivity.class);
		// The application instance is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
		// for an intent started from this context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
