/*
 * Gathers contact counts from SipContactsSync, reports them and records when it did.
 */
package net.weltedor.vaya.sip;

/**
 * Sends the counts of the cached contact list to the sync server and stores the time.
 */
class VerifyTask implements Runnable {

	final SipContactsSync sync;

	VerifyTask(SipContactsSync sync) {
		this.sync = sync;
	}

	@Override
	public void run() {
		// A null contacts cache counts as zero contacts.
		int allContacts = sync.contactsCache == null ? 0 : sync.contactsCache.length();
		sync.sendVerify(allContacts, sync.countNumbers(), sync.countVippieContacts(), sync.countVippieNumbers(), sync.countVippieUsers());
		// Saved only after sendVerify returns, so a throwing send records no time.
		sync.saveLastVerifyTime();
	}
}
