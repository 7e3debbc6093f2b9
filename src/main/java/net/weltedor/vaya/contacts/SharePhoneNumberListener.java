/*
 * Holds the normalized app number bound in share mode. On a tap it hands that number to the
 * adapter's shareNumber, which opens messaging and finishes the activity.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class SharePhoneNumberListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;
    final String number;

    SharePhoneNumberListener(ContactNumbersAdapter adapter, String number)
    {
        this.adapter = adapter;
        this.number = number;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.shareNumber(this.number);
    }
}
