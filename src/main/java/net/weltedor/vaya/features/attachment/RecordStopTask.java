/*
 * Delayed task that ends the recording when the duration limit passes.
 */
package net.weltedor.vaya.features.attachment;

class RecordStopTask implements Runnable {

    final AudioRecordActivity activity;

    RecordStopTask(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stopRecording();
    }
}
