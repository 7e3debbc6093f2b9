/*
 * Toggles the recording screen on each tap: stops when a recorder is active, starts otherwise.
 */
package net.weltedor.vaya.features.attachment;

import android.view.View;

class RecordClickListener implements View.OnClickListener {

    final AudioRecordActivity activity;

    RecordClickListener(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isRecording()) {
            activity.stopRecording();
        } else {
            activity.startRecording();
        }
    }
}
