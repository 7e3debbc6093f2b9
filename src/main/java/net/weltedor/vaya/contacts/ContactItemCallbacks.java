/*
 * Supplies the row callbacks for phonebook contacts: photo, status icon, what a tap does in each
 * pick mode, and the edit and delete context menu. In phone-pick mode a tap returns a number
 * directly or opens a number chooser. Delete goes through a confirmation dialog whose listener
 * calls back into removeContact, which also refreshes the list.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.jalvatra.contacts.Contact;
import com.jalvatra.util.AppLog;
import com.jalvatra.util.Uri;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;

class ContactItemCallbacks implements ContactActions {
	final ContactsActivity activity;
	
	ContactItemCallbacks(ContactsActivity activity) {
		this.activity = activity;
	}

	public int getIconResource() {
		return R.drawable.ic_list_contact;
	}
	
	@Override
	public Bitmap getContactPhoto(Contact contact) {
		// Uses the activity's shared avatar callback, which schedules a list reload once the image
		// arrives.
		return VippieApplication.getContactsRepository().loadPhoto(contact, activity.avatarLoadCallback);
	}

	@Override
	public int getContactStatus(Contact contact) {
		// The contact is ignored, so every phonebook row shows the same icon.
		return getIconResource();
	}
	
	@Override
	public boolean isContactEnabled(Contact contact) {
		return true;
	}

	@Override
	public void onContactSelected(ContactRow row) {
		// Rows routed here must be ContactEntry instances, or the cast throws.
		Contact contact = ((ContactEntry) row).getContact();
		performDefaultAction(contact);
	}

	private void performDefaultAction(Contact contact) {
		if (contact == null) {
			AppLog.warn("ContactsActivity ignoring default action - contact null");
			return;
		}
		
		// The pick mode decides what a tap does. Any mode not listed opens the contact info.
		switch (activity.mode) {
		case PICK_PHONE_NUMBER:
			pickPhoneNumber(contact);
			break;
		case PICK_PHONE_NUMBER_FOR_TRANSFER:
			activity.openContactInfoAndReplace(contact);
			break;
		case PICK_PHONE_NUMBER_FOR_SHARE:
			activity.openContactInfoPopup(contact);
			break;
		case PICK_PHONE_NUMBER_FOR_BALANCE_TRANSFER:
			selectForBalanceTransfer(contact);
			break;
		default:
			activity.openContactInfo(contact);
		}
	}

	private void pickPhoneNumber(Contact contact) {
		AppLog.info(String.format("Picked contact: %s", contact.getDisplayName()));
		
		// Example: a contact with home and mobile numbers under flag 1 counts 2, so a chooser
		// opens. With one match or none, findUri's result is returned, and it is null when the
		// single match is of type 1.
		int count = ContactPhoneHelper.countMatching(contact, activity.numberTypesFilter);
		
		if (count > 1) {
			activity.launchSelection(activity, contact);
		}
		else {
			Uri uri = ContactPhoneHelper.findUri(contact, activity.numberTypesFilter);
			activity.returnUri(uri);
		}
	}
	
	private void selectForBalanceTransfer(Contact contact) {
		AppLog.info(String.format("Picked contact: %s", contact.getDisplayName()));
		
		activity.returnDisplayNameAndUri(contact);
		
	}
	
	@Override
	public void onCreateContextMenu(ContactRow row, ContextMenu menu,
			View view, ContextMenu.ContextMenuInfo menuInfo) {
		Contact contact = ((ContactEntry) row).getContact();
		menu.setHeaderTitle(VippieApplication.getDisplayName(contact, null));
		
		VippieApplication.checkContactEditing();
		// Ids 2 and 3 must match the edit and delete cases in onContextMenuItemSelected.
		menu.add(0, 2, 0, R.string.menu_edit);
		menu.add(0, 3, 0, R.string.menu_delete);
	}

	@Override
	public boolean onContextMenuItemSelected(ContactRow row, int position, MenuItem item) {
		Contact contact = ((ContactEntry) row).getContact();
		boolean handled = true;
		
		// Ids 1 to 3 are handled here. Every other id goes to the activity, whose result is
		// returned as handled.
		switch(item.getItemId()) {
			case 1:
				activity.startCall(contact);
				break;
			case 2:
				activity.editContact(contact);
				break;
			case 3:
				confirmDelete(contact);
				break;
			default:
				handled = activity.onMenuItemSelectedByDefault(position, item);
		}
		
		return handled;
	}
	
	private void confirmDelete(final Contact contact) {
		activity.showDeleteConfirmation(contact.getDisplayName(), new ContactDeleteDialogListener(this, contact));
	}

	final boolean removeContact(final Contact contact) {
		try {
			boolean removed = VippieApplication.getContactsRepository().deleteContact(contact);
			// Refresh runs even when the delete returns false. If either call throws, the error is
			// logged and false is returned, so the caller shows the error toast.
			activity.contactsList.refresh();
			return removed;
		} catch (Exception e) {
			AppLog.error(e);
		}
		
		return false;
	}
}
