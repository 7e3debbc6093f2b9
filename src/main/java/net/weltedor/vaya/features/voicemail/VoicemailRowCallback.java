/*
 * Handles a tap on a voicemail row, keyed by message id: in edit mode it removes the message and
 * redraws the list; otherwise it finds the message in the shared list and opens MessageDetails
 * with its fields as extras.
 */
package net.weltedor.vaya.features.voicemail;

import android.content.Intent;

/**
 * In edit mode a row's action deletes the message; otherwise it opens the message details.
 */
class VoicemailRowCallback implements ItemSelectionListener {
    final VoicemailList activity;

    VoicemailRowCallback(VoicemailList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String mid) {
        if (activity.editMode) {
            MainVoicemailActivity.removeMessage(mid);
            // Redraws after the removal so the deleted row disappears at once.
            activity.refreshList();
            return;
        }
        // Linear search by id; an id with no match opens nothing.
        for (Object item : MainVoicemailActivity.messages) {
            VoicemailMessage message = (VoicemailMessage) item;
            if (message.messageId.equals(mid)) {
                Intent intent = new Intent(activity, MessageDetails.class);
                intent.putExtra("from", message.caller);
                intent.putExtra("date", message.date);
                intent.putExtra("duration", message.duration);
                intent.putExtra("msgid", message.messageId);
                activity.startActivity(intent);
                return;
            }
        }
    }
}
