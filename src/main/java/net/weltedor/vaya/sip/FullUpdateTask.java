/*
 * Runs the same full upload as ContactsSyncTask but sends no finished notice to the listeners.
 */
package net.weltedor.vaya.sip;

/**
 * Uploads the whole phone book to the sync server.
 */
class FullUpdateTask implements Runnable {

	final SipContactsSync sync;

	FullUpdateTask(SipContactsSync sync) {
		this.sync = sync;
	}

	@Override
	public void run() {
		sync.fullUpdate();
	}
}
