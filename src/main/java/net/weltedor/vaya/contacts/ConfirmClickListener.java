package net.weltedor.vaya.contacts;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener
{
    final ContactInfoActivityPopup popup;

    ConfirmClickListener(ContactInfoActivityPopup popup)
    {
        this.popup = popup;
    }

    /**
     * In share-pick mode, which has no back button, it goes to the dialer. Otherwise it only
     * closes the popup.
     */
    @Override
    public void onClick(View view)
    {
        if (this.popup.isPickShareMode())
        {
            this.popup.openDialer();
        }
        else
        {
            this.popup.finish();
        }
    }
}
