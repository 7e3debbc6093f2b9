/*
 * Supplies the row callbacks for XMPP contacts. A tap returns the contact's URI in phone-pick mode
 * and otherwise opens it with editContactUri. The context menu offers edit, delete and, when
 * messaging is on in normal mode, send message. Delete asks for confirmation first, and the
 * dialog's listener calls deleteXmppContact, which turns failures into toasts.
 */
package net.weltedor.vaya.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.service.xmpp.XmppContact;
import net.weltedor.vaya.service.xmpp.XmppContactException;
import net.weltedor.vaya.util.AndroidSdk;

class XmppContactItemCallbacks implements ContactSelectionListener, ContactMenuHandler, ContactMenuListener {
	final ContactsActivity activity;
	
	XmppContactItemCallbacks(ContactsActivity activity) {
		this.activity = activity;		
	}
	
	@Override
	public void onContactSelected(ContactRow row) {
		XmppContactRow xrow = (XmppContactRow) row;
		
		// The keyboard is hidden before any tap is acted on, whatever the mode.
		activity.hideKeyboard();
		onContactSelected(xrow.getContact());
	}
	
	private void onContactSelected(XmppContact contact) {
		switch (activity.mode) {
		case PICK_PHONE_NUMBER:
			activity.returnUri(contact.getUri());
			break;
		default:
			// Every mode but phone-pick, including the transfer and share modes, opens
			// editContactUri.
			activity.editContactUri(contact.getUri());
		}
	}
	
	@Override
	public void onCreateContextMenu(ContactRow row, ContextMenu menu,
			View view, ContextMenu.ContextMenuInfo menuInfo) {
		XmppContact contact = ((XmppContactRow) row).getContact();
		menu.setHeaderTitle(contact.getName());
		
		if (AndroidSdk.isMessagingEnabled() && activity.mode == ContactsPickMode.NORMAL)
			menu.add(0, 5, 0, R.string.menu_send_msg);
		
		menu.add(0, 2, 0, R.string.menu_edit);
		menu.add(0, 3, 0, R.string.menu_delete);
	}

	@Override
	public boolean onContextMenuItemSelected(ContactRow row, int position, MenuItem item) {
		XmppContact contact = ((XmppContactRow) row).getContact();
		boolean handled = true;
		
		switch(item.getItemId()) {
			case 2:
				activity.startEditXmppContact(contact);
				break;
			case 3:
				confirmDelete(contact);
				break;
			case 5:
				// Send message also calls editContactUri with the contact's URI, the same as a
				// normal tap.
				activity.editContactUri(contact.getUri());
				break;
			case 6:
				activity.showAddToPhonebookDialog(contact);
				break;
			default:
				handled = activity.onMenuItemSelectedByDefault(position, item);
		}
		
		return handled;
	}

	private void confirmDelete(XmppContact contact) {
		// The dialog names the contact by its URI user name, not by getName().
		activity.showDeleteConfirmation(contact.getUri().getUsername(), new XmppContactDeleteDialogListener(this, contact));
	}

	final void deleteXmppContact(XmppContact contact) {
		try {
			VippieApplication.getXmppService().removeContact(contact);
		} catch (XmppContactException e) {
			AppLog.error(e);
			
			// error code 7: not registered with the XMPP server
			if (e.getError().getCode() == 7)
				activity.showToast(R.string.xmpp_not_registered_error);
			else
				activity.showToast(R.string.contact_delete_error);
			
		} catch (Exception e) {
			AppLog.debug(e);
			activity.showToast(R.string.contact_delete_error);
		}
	}
}
