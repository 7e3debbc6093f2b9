/*
 * In-memory set of app users' numbers, one entry per number. Copy-on-write storage lets readers
 * iterate a stable snapshot while sync adds numbers.
 */
package net.weltedor.vaya.sip;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The phone_number values of the vippie_numbers table, kept in memory by SipContactsSync.
 */
class VippieNumberCache extends CopyOnWriteArraySet<String> {

	private static final long serialVersionUID = 1L;

	final SipContactsSync sync;

	VippieNumberCache(SipContactsSync sync) {
		this.sync = sync;
	}
}
