package net.weltedor.vaya.contacts;

import android.view.View;

/**
 * Invite click calls the listener's stop(), which offers the tell-a-friend choices. setListener
 * must have been called first.
 */
class InviteClickListener implements View.OnClickListener
{

    final ContactNumbersAdapter adapter;

    InviteClickListener(ContactNumbersAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.listener.stop();
    }
}
