/*
 * Runs a full phone book upload and then tells the sync listeners that it has finished.
 */
package net.weltedor.vaya.sip;

/**
 * A full upload asked for by the user, followed by the sync-finished notice.
 */
class ContactsSyncTask implements Runnable {

	final SipContactsSync sync;

	ContactsSyncTask(SipContactsSync sync) {
		this.sync = sync;
	}

	@Override
	public void run() {
		sync.fullUpdate();
		// The notice goes out once fullUpdate returns, whatever the upload achieved.
		sync.notifyListenersDone();
	}
}
