/*
 * Builds the contact rows on a background thread. Each loader callback appends to one shared list
 * in array order, then the rows are posted to the handler as message 1 carrying a ContactRow
 * array. destroy() clears the handler and the loaders so that no message is posted.
 */
package net.weltedor.vaya.contacts;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.AppLog;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
class ContactLoaderThread extends Thread {
	private ContactsLoadCallback[] loaders;
	private int filterType;
	private Handler handler;

	public ContactLoaderThread(Handler handler, int filterType, ContactsLoadCallback[] callbacks) {
		this.handler = handler;
		this.filterType = filterType;
		this.loaders = callbacks;
	}
	
	public void destroy() {
		this.handler = null;
		this.loaders = null;
	}

	@Override
	public void run() {
		AppLog.info("Contacts loading thread started");
		ArrayList list = new ArrayList();
		
		try {
			if(loaders != null){
				for (ContactsLoadCallback loader : loaders) {
					loader.onContactsLoaded(list, filterType);
				}
			
				ContactRow[] arr = new ContactRow[list.size()];
				list.toArray(arr);
				// If destroy() clears the handler after the loaders check, this throws and the
				// catch below ends the run.
				Message msg = handler.obtainMessage(1, arr);
				handler.sendMessage(msg);
			}
		}
		catch (Exception e) {
			// loading ends quietly, e.g. after destroy()
		}
	}
}
