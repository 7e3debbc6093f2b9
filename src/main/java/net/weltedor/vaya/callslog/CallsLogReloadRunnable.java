/*
 * Posted by onCallLogChanged so that reload runs on the UI thread.
 */
package net.weltedor.vaya.callslog;

class CallsLogReloadRunnable implements Runnable {
	final CallsLogActivity activity;

	CallsLogReloadRunnable(CallsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.reload();
	}
}
