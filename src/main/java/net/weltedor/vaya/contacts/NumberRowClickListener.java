/*
 * Forwards taps on a number row or its icon to the adapter listener's start(); setListener must
 * have run first.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class NumberRowClickListener implements View.OnClickListener
{
    final ContactNumbersAdapter adapter;

    NumberRowClickListener(ContactNumbersAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.listener.start();
    }
}
