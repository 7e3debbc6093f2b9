/*
 * Thread that runs whatever task was set before start, then logs its end.
 */
package net.weltedor.vaya.sip;

import com.jalvatra.util.AppLog;

/**
 * Runs one sync task off the caller's thread.
 */
class SyncWorkerThread extends Thread {

	final SipContactsSync sync;
	private Runnable task;

	SyncWorkerThread(SipContactsSync sync) {
		super("SipContactsSync");
		this.sync = sync;
	}

	void setTask(Runnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		// With no task set, the thread only logs and ends.
		if (task != null) {
			task.run();
		}
		AppLog.debug("SipServersManager: thread end");
	}
}
