/*
 * Supplies the dialer's contact list with its actions. Tapping a row calls the contact. Photos
 * come from the contacts repository, which reports finished loads to the activity's avatar
 * listener. Rows whose NumberCheck tag has status 0, 1 or 2 are disabled. The context menu is
 * built with item IDs 1 to 6, and the selection handler switches on the same IDs, so both methods
 * must be changed together: 1 details, 2 add contact, 3 edit, 4 call, 5 message, 6 rate check.
 */
package net.weltedor.vaya.dialer;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.jalvatra.contacts.Contact;
import com.jalvatra.numbers.NumberCheck;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactActions;
import net.weltedor.vaya.contacts.ContactEntry;
import net.weltedor.vaya.contacts.ContactRow;
import net.weltedor.vaya.util.AndroidSdk;

/**
 * Display a context menu with several options for the selected contact.
 */
class ContactMenuListener implements ContactActions {
    /**
     * Activity we are running on.
     */
    final DialerActivity activity;

    ContactMenuListener(final DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactSelected(final ContactRow row) {
        // Rows handed to this listener must be ContactEntry instances; any other row type throws
        // ClassCastException.
        ContactEntry entry = (ContactEntry) row;
        activity.callContact(entry.getContact());
    }

    @Override
    public Bitmap getContactPhoto(final Contact contact) {
        return VippieApplication.getContactsRepository().loadPhoto(contact, activity.avatarLoadListener);
    }

    @Override
    public int getContactStatus(final Contact contact) {
        // Every contact gets the same round contact icon, whatever its state.
        return contactIconRes();
    }

    @Override
    public boolean isContactEnabled(final Contact contact) {
        // A contact with no tag, or with a tag of another type, counts as enabled, because
        // instanceof is false for null.
        if (contact.getTag() instanceof NumberCheck) {
            NumberCheck entry = (NumberCheck) contact.getTag();
            switch (entry.getStatus()) {
                case 0:
                case 1:
                case 2:
                    return false;
                default:
                    return true;
            }
        }
        return true;
    }

    public int contactIconRes() {
        return R.drawable.ic_contact_round;
    }

    @Override
    public void onCreateContextMenu(final ContactRow row, final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        // view not used by this menu filler
        ContactEntry entry = (ContactEntry) row;
        Contact contact = entry.getContact();
        menu.setHeaderTitle(VippieApplication.getDisplayName(contact,
                activity.getString(R.string.contact_name_default)));

        // A contact with no positive ID gets only "add contact"; a stored contact gets "details"
        // and "edit" instead. "Call" is always added.
        if (contact.getContactId() <= 0L) {
            menu.add(0, 2, 0, R.string.menu_add_contact);
        } else {
            menu.add(0, 1, 0, R.string.menu_details);
            menu.add(0, 3, 0, R.string.menu_edit);
        }

        menu.add(0, 4, 0, R.string.menu_call);

        // The messaging and rate-check items appear only when the matching SDK switch is on.
        if (AndroidSdk.isMessagingEnabled()) {
            menu.add(0, 5, 0, R.string.menu_send_msg);
        }

        if (AndroidSdk.isRateCheckAvailable()) {
            menu.add(0, 6, 0, R.string.menu_checkrate);
        }
    }

    @Override
    public boolean onContextMenuItemSelected(final ContactRow row, final int selectedIndex,
            final MenuItem menuItem) {
        ContactEntry entry = (ContactEntry) row;
        Contact contact = entry.getContact();
        boolean result = false;
        switch (menuItem.getItemId()) {
            case 2:
                // Adding a contact and checking a rate both use the user part of the contact's
                // first phone number.
                activity.addNumberToContacts(contact.getPhoneNumbers().getFirst().getUri().getUsername());
                result = true;
                break;
            case 3:
                activity.editContact(contact);
                result = true;
                break;
            case 1:
                activity.viewContact(contact);
                result = true;
                break;
            case 4:
                activity.callContact(contact);
                result = true;
                break;
            case 5:
                activity.openChat(contact);
                result = true;
                break;
            case 6:
                activity.openCheckrate(contact.getPhoneNumbers().getFirst().getUri().getUsername());
                result = true;
                break;
            default:
                // IDs this menu did not add are passed to the activity's own handler, and its
                // result is returned unchanged.
                result = activity.onContextMenuItemSelected(selectedIndex, menuItem);
                break;

        }
        return result;
    }

}
