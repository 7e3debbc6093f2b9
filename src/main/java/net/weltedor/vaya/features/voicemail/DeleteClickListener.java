/*
 * Click handler that flips the list's edit mode and pushes the new value to the activity and, when
 * one exists, to the adapter.
 */
package net.weltedor.vaya.features.voicemail;

import android.view.View;

/**
 * Switches the edit (delete) mode of the list.
 */
class DeleteClickListener implements View.OnClickListener {
    final VoicemailList activity;

    DeleteClickListener(VoicemailList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = !activity.editMode;
        activity.setEditMode(activity.editMode);
        // The adapter is null-checked; without one, only the activity's own state changes.
        if (activity.adapter != null) {
            activity.adapter.setEditMode(activity.editMode);
        }
    }
}
