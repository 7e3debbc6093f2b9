/*
 * Starts the contacts picker as a popup over the in-call screen, limited to picking a phone number
 * for a transfer, with all contacts listed.
 */
package net.weltedor.vaya.dialer;

import android.content.Intent;
import android.view.View;

import net.weltedor.vaya.R;
import net.weltedor.vaya.contacts.ContactsActivity;
import net.weltedor.vaya.contacts.ContactsActivityPopup;
import net.weltedor.vaya.contacts.ContactsPickMode;

/**
 * Opens the picker for the transfer target; the pick comes back with request code 99999.
 */
class TransferClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    TransferClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity, ContactsActivityPopup.class);
        // Brings a picker that is already in the task back to the front instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ContactsActivity.putFilterExtra(intent, ContactsActivity.FILTER_ALL);
        ContactsActivity.applyMode(ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER, intent);
        // The request code also goes along as an extra for the picker to read. HostActivity passes
        // the result on to the content.
        intent.putExtra("request_code", 99999);
        owner.activity.startActivityForResult(intent, 99999);
        // Has to follow the start call to apply to this transition.
        owner.activity.overridePendingTransition(R.anim.grow_from_bottom, R.anim.shrink_from_bottom);
    }
}
