package net.weltedor.vaya.contacts;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.service.xmpp.XmppContact;

/**
 * Runs on the handler's thread. It dispatches on msg.what: 1 for loaded rows, 5 for a changed XMPP
 * contact, MSG_LIST_RELOAD to redraw the list, and 2 and MSG_LIST_REFRESH to restart the loader
 * with and without the loading message.
 */
class ContactsHandler extends Handler {
	final ContactsActivity activity;
	
	ContactsHandler(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// contact rows loaded
			activity.contactsList.setMessage(null);
			
			ContactRow[] rows = (ContactRow[]) msg.obj;
			
			// The previous rows go back to the pool before they are replaced.
			if (activity.items != null) {
				activity.rowPool.recycleRows(activity.items);				
			}
			
			activity.items = rows;
			
			activity.contactsList.setContacts(rows);
			// The new rows arrive unfiltered, so the current search text and both toggles are
			// applied again.
			activity.contactsList.setFilter(activity.filterText);
			
			activity.setFavoriteFilter(activity.favoriteFilter);
			activity.setVippieFilter(activity.vippieFilter);
			
			break;
		case 5:
			// an XMPP contact changed
			XmppContact contact = (XmppContact) msg.obj;
			activity.contactsList.setItemListener(new ContactUpdateFilter(contact));
			activity.contactsList.refresh();
			break;
		case ContactsActivity.MSG_LIST_RELOAD:
			AppLog.verbose("Contacts: data set changed");
			activity.contactsList.refresh();
			break;
		case 2:
			activity.setLoading(true);
			break;
		case ContactsActivity.MSG_LIST_REFRESH:
			activity.setLoading(false);
			break;
		}
	}
}
