/*
 * ArrayAdapter over VoicemailMessage items that shows the caller, the date and an action icon
 * whose image follows the edit mode. Each row's click handler carries that row's message id, and
 * the listener decides what the id means in each mode.
 */
package net.weltedor.vaya.features.voicemail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.weltedor.vaya.R;

/**
 * Rows of voicemail messages: caller, date and an action control that reports the message id to
 * the listener (delete in edit mode, details otherwise).
 */
public class VoicemailListAdapter extends ArrayAdapter {
    final ItemSelectionListener listener;
    private final int layout;
    /**
     * False until setEditMode is called.
     */
    private boolean editMode;

    public VoicemailListAdapter(Context context, int layout, ArrayList messages, ItemSelectionListener listener) {
        super(context, layout, messages);
        this.layout = layout;
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Redraws the rows so that every icon switches at once.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflates the layout given to the constructor only when no recycled row is handed in.
            row = LayoutInflater.from(getContext()).inflate(layout, null);
        }
        VoicemailMessage message = (VoicemailMessage) getItem(position);
        ((TextView) row.findViewById(R.id.voicemail_row_caller)).setText(message.caller);
        ((TextView) row.findViewById(R.id.voicemail_row_date)).setText(message.date);
        ImageView action = (ImageView) row.findViewById(R.id.voicemail_row_action);
        action.setImageResource(editMode ? R.drawable.ic_voicemail_delete : R.drawable.ic_voicemail_details);
        // A new handler is set on every bind, replacing the one from the row's previous message,
        // so a recycled row reports the correct id.
        action.setOnClickListener(new RowActionClickListener(this, message.messageId));
        return row;
    }
}
