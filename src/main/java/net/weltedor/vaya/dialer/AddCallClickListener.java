/*
 * Opens the contact list as a popup in pick-phone-number-for-add mode, showing all contacts. It is
 * started for a result with request code 99998, the code that
 * ActiveCallContent.finishPendingActivities closes.
 */
package net.weltedor.vaya.dialer;

import android.content.Intent;
import android.view.View;

import net.weltedor.vaya.R;
import net.weltedor.vaya.contacts.ContactsActivity;
import net.weltedor.vaya.contacts.ContactsActivityPopup;
import net.weltedor.vaya.contacts.ContactsPickMode;

class AddCallClickListener implements View.OnClickListener {

    final ActiveCallContent owner;

    AddCallClickListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity, ContactsActivityPopup.class);
        // REORDER_TO_FRONT brings an existing popup instance forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ContactsActivity.putFilterExtra(intent, ContactsActivity.FILTER_ALL);
        ContactsActivity.applyMode(ContactsPickMode.PICK_PHONE_NUMBER_FOR_ADD, intent);
        owner.activity.startActivityForResult(intent, 99998);
        owner.activity.overridePendingTransition(R.anim.grow_from_bottom, R.anim.shrink_from_bottom);
    }
}
