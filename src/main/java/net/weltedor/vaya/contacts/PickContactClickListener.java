package net.weltedor.vaya.contacts;

import android.content.Intent;
import android.view.View;

class PickContactClickListener implements View.OnClickListener
{
    final ContactInfoActivityPopup popup;

    PickContactClickListener(ContactInfoActivityPopup popup)
    {
        this.popup = popup;
    }

    /**
     * Leaves the popup and opens the ContactsActivityPopup picker. It uses list type 0, the
     * popup's pick mode and request code 0, then finishes.
     */
    @Override
    public void onClick(View view)
    {
        this.popup.onBackPressed();
        Intent intent = new Intent(this.popup.getActivityContext(), ContactsActivityPopup.class);
        ContactsActivity.putFilterExtra(intent, ContactsActivity.FILTER_ALL);
        this.popup.activityMode.writeTo(intent);
        this.popup.startActivityForResult(intent, 0);
        this.popup.finish();
    }
}
