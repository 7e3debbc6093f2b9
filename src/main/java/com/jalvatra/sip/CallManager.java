/*
 * Records the wanted microphone state per call id and applies it to the device. The speaker state
 * is read and written directly on AudioManager.
 */
package com.jalvatra.sip;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The audio side of calls over Android's AudioManager: the speaker, and the microphone per call
 * (true = the microphone sends).
 */
public class CallManager {

    private final AudioManager audioManager;
    private final Map<Integer, Boolean> micStates = new HashMap<Integer, Boolean>();

    CallManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public synchronized boolean getMicState(int callId) {
        Boolean on = micStates.get(callId);
        // A call that was never set counts as on, so the microphone sends by default.
        return on == null || on;
    }

    public synchronized void setMicState(int callId, boolean on) {
        micStates.put(callId, on);
        // AudioManager's mute applies to the whole device, so the call whose state was set last
        // decides what the microphone does.
        audioManager.setMicrophoneMute(!on);
    }

    public boolean getSpeakerState() {
        return audioManager.isSpeakerphoneOn();
    }

    public void setSpeakerState(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }
}
