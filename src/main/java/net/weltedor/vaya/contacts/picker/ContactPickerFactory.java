/*
 * Runs the add-to-phonebook flow along two paths from one list dialog. Create goes straight to the
 * repository's insert intent, while pick starts the repository's pick intent for a result that the
 * activity must route back into handleResult, which then opens the chosen contact for editing.
 * Both paths fill the editor through putDetails from the ContactDetails held since construction.
 */
package net.weltedor.vaya.contacts.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.jalvatra.contacts.PhoneNumber;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactDetails;
import net.weltedor.vaya.contacts.ContactsRepository;
import net.weltedor.vaya.util.AndroidSdk;
import net.weltedor.vaya.util.StringUtils;

/**
 * "Add to phonebook" for the numbers of a ContactDetails: either a new contact is created in the
 * system editor, or an existing one is picked and opened in the editor, prefilled with the name and
 * the numbers (type 6 numbers as the app's IM handle, others as a phone number).
 */
public class ContactPickerFactory implements ContactPickerCallback {

	private final ContactDetails details;

	private ContactPickerFactory(ContactDetails details) {
		this.details = details;
	}

	public static ContactPickerCallback create(ContactDetails details) {
		return new ContactPickerFactory(details);
	}

	/**
	 * Item 0 creates a new contact, item 1 picks an existing one with the given request code.
	 */
	@Override
	public void start(Activity activity, int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.menu_add_to_phonebook);
		String[] items = new String[] {activity.getResources().getString(R.string.menu_create_new_contact),
				activity.getResources().getString(R.string.menu_choose_existing_contact)};
		builder.setItems(items, new PickerDialogListener(this, activity, requestCode));
		builder.create().show();
	}

	@Override
	public void handleResult(Activity activity, int resultCode, Intent data) {
		// A cancelled pick, or a result without a contact URI, does nothing.
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			Intent intent = new Intent(Intent.ACTION_EDIT, data.getData());
			putDetails(intent);
			activity.startActivity(intent);
		}
	}

	final void createContact(Activity activity) {
		Intent intent = VippieApplication.getContactsRepository().getInsertIntent();
		putDetails(intent);
		activity.startActivity(intent);
	}

	final void pickContact(Activity activity, int requestCode) {
		// The result comes back to the activity under requestCode; handleResult runs only if the
		// activity passes it on.
		activity.startActivityForResult(VippieApplication.getContactsRepository().getPickIntent(), requestCode);
	}

	private void putDetails(Intent intent) {
		ContactsRepository repository = VippieApplication.getContactsRepository();
		String name = details.getDisplayName();
		if (!StringUtils.isBlank(name)) {
			intent.putExtra(repository.mapIntentExtraKey("intent_insert_name"), name);
		}
		// putExtra replaces any earlier value under the same key, so when there are several
		// numbers of one kind the editor receives only the last one.
		for (PhoneNumber number : details.getPhoneNumbers()) {
			if (number.getType() == 6) {
				intent.putExtra(repository.mapIntentExtraKey("intent_insert_im_protocol"), AndroidSdk.VIPPIE_PROTOCOL);
				intent.putExtra(repository.mapIntentExtraKey("intent_insert_im_handle"), number.getUri().getUsername());
			} else {
				intent.putExtra(repository.mapIntentExtraKey("intent_insert_phone"), number.getUri().getUsername());
			}
		}
	}
}
