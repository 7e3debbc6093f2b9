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
     * Toggles the favorite when the popup allows it. Otherwise it only closes the popup.
     */
    @Override
    public void onClick(View view)
    {
        if (this.popup.canToggleFavorite())
        {
            this.popup.toggleFavorite();
        }
        else
        {
            this.popup.finish();
        }
    }
}
