/*
 * A background job that compares the current phone book with the cached list the server last
 * accepted. It sends an update with the changed entries and a remove with the ids that are gone.
 * The cache and its file move forward only when every part that was sent got a 200 reply.
 */
package net.weltedor.vaya.sip;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactsProvider;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

import org.json.JSONArray;

/**
 * Compares the phone book with the last list the server accepted. Changed and new contacts are
 * sent as an update, vanished ones as a remove; the cached list and its file are replaced once the
 * server has accepted every part.
 */
class ChangeCheckTask implements Runnable {

	final SipContactsSync sync;
	final JSONArray cached;

	ChangeCheckTask(SipContactsSync sync, JSONArray cached) {
		this.sync = sync;
		this.cached = cached;
	}

	@Override
	public void run() {
		ContactsProvider contacts = VippieApplication.getContactsRepository();
		Contact[] current = contacts.getAllContacts();
		JSONArray changed = new JSONArray();
		// Both collectors fill the arrays that are passed in. The changed entries come from the
		// cached list compared with the current contacts.
		sync.collectChangedContacts(cached, changed, current);
		JSONArray missingIds = new JSONArray();
		sync.collectMissingIds(cached, contacts, missingIds);
		// When nothing differs, no request is sent and the cache is left untouched.
		if (changed.length() == 0 && missingIds.length() == 0) {
			AppLog.debug("SipContactsSync: no contact changes");
			return;
		}
		boolean accepted = true;
		if (changed.length() > 0) {
			// Only a 200 reply counts as accepted. Any other status keeps the old cache, so the
			// same changes are found again on the next run.
			accepted = sync.sendPartUpdate(changed) == 200;
		}
		if (missingIds.length() > 0) {
			// The remove is sent even when the update failed, and local removal follows its own
			// 200 reply. Acceptance stays false if either part failed.
			if (sync.sendPartRemove(missingIds) == 200) {
				sync.removeContacts(missingIds);
			} else {
				accepted = false;
			}
		}
		if (accepted) {
			// The cache is rebuilt from the phone book read at the start of the run and then
			// written to the file, so the next run compares against this list.
			sync.contactsCache = sync.contactsToJson(current);
			sync.saveContactsFile(sync.contactsCache.toString());
		}
	}
}
