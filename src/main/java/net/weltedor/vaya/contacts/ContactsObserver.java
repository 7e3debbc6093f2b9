/*
 * On any change under the watched contacts URI, empties the repository cache first and only then
 * tells its listeners, so a listener that reloads sees fresh data.
 */
package net.weltedor.vaya.contacts;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalvatra.util.AppLog;

class ContactsObserver extends ContentObserver {
	final ContactsRepository repository;

	public ContactsObserver(ContactsRepository repository, Handler handler) {
		super(handler);
		this.repository = repository;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLog.info("ContactsContentObserver.onChange()");
		this.repository.clearCache();
		this.repository.notifyListeners();
	}
}
