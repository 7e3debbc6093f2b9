/*
 * Screen that records microphone audio to a path given by its caller and returns that path. The
 * recorder field doubles as the recording flag: startRecording sets it, stopRecording releases and
 * clears it and finishes the activity with the result. A tap toggles between the two, a delayed
 * task stops at the limit, and leaving the screen while recording also stops and returns the file.
 */
package net.weltedor.vaya.features.attachment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.jalvatra.util.AppLog;

import java.io.File;
import java.io.IOException;

import net.weltedor.vaya.R;

/**
 * Records audio (3GP, AMR) into the "fileSavePath" extra. One button starts and stops; recording
 * stops by itself after "durationLimit" seconds. The result carries the file as "path".
 */
public class AudioRecordActivity extends Activity {

    Button recordButton;
    private MediaRecorder recorder;
    private String path;
    /**
     * In seconds; 30 when the caller gives none.
     */
    private int durationLimit;
    /**
     * Created with the activity, so autoStop runs on that thread's message queue alongside the
     * click handler.
     */
    final Handler handler = new Handler();
    private final Runnable autoStop = new RecordStopTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_record);
        path = getIntent().getStringExtra("fileSavePath");
        durationLimit = getIntent().getIntExtra("durationLimit", 30);
        recordButton = (Button) findViewById(R.id.audio_record_button);
        recordButton.setOnClickListener(new RecordClickListener(this));
    }

    /**
     * A non-null recorder is the only recording flag; startRecording clears it again if setup
     * fails.
     */
    boolean isRecording() {
        return recorder != null;
    }

    void startRecording() {
        // Creates the target folder, since the recorder cannot create it.
        new File(path).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The recorder's own limit in milliseconds, e.g. 30 becomes 30000; the delayed
            // autoStop below then finishes the activity at the same point.
            recorder.setMaxDuration(durationLimit * 1000);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            AppLog.error("AudioRecordActivity: cannot record", e);
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.audio_record_error, Toast.LENGTH_SHORT).show();
            return;
        }
        recordButton.setText(R.string.audio_record_stop);
        // The long multiplication keeps the millisecond delay from overflowing int for large
        // limits.
        handler.postDelayed(autoStop, durationLimit * 1000L);
    }

    /**
     * Ends the recording and returns the file.
     */
    void stopRecording() {
        // Cancelled first so a pending autoStop cannot run after a manual stop, and so a repeated
        // call is harmless.
        handler.removeCallbacks(autoStop);
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when no valid audio was captured, for example right after start; the
            // file is still returned.
            recorder.stop();
        } catch (RuntimeException e) {
            AppLog.warn("AudioRecordActivity: stop failed", e);
        }
        recorder.release();
        recorder = null;
        Intent result = new Intent();
        result.putExtra("path", path);
        // RESULT_OK is set only here; closing the screen before recording leaves the default
        // result.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onPause() {
        // Stopping here finishes the activity, so the recording made so far is returned instead of
        // lost.
        if (isRecording()) {
            stopRecording();
        }
        super.onPause();
    }
}
