/*
 * Click handler that carries one row's message id and hands it to the adapter's listener on each
 * click.
 */
package net.weltedor.vaya.features.voicemail;

import android.view.View;

/**
 * Reports the row's message id to the adapter's listener.
 */
class RowActionClickListener implements View.OnClickListener {
    final VoicemailListAdapter adapter;
    final String messageId;

    RowActionClickListener(VoicemailListAdapter adapter, String messageId) {
        this.adapter = adapter;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the adapter at click time, not captured when the handler is
        // built.
        adapter.listener.onItemSelected(messageId);
    }
}
