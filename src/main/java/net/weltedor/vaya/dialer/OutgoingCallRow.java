/*
 * Button set for a call row that is shown for outgoing calls that have not yet ended. It finds the
 * mic, speaker and end buttons in the row view and sets their icons from the current CallManager
 * state. It then wires one listener to each button. The mic and speaker listeners call back into
 * updateMicState and updateSpeakerState after each toggle, so the icons follow the new state.
 */
package net.weltedor.vaya.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;

import net.weltedor.vaya.R;

/**
 * Call row for outgoing calls.
 */
class OutgoingCallRow extends CallRowBase {

    private View view;
    private ImageButton micButton, speakerButton, endButton;

    public OutgoingCallRow(View view, SipService sipService, CallManager callManager) {
        super(sipService, callManager);
        this.view = view;
    }

    @Override
    protected View[] initViews() {
        micButton = (ImageButton)view.findViewById(R.id.call_outgoing_toggle_mic);
        speakerButton = (ImageButton)view.findViewById(R.id.call_outgoing_toggle_speaker);
        endButton = (ImageButton)view.findViewById(R.id.call_outgoing_end);

        // Called without a call, so the mic button starts with the mic-off icon until a call is
        // toggled.
        updateMicState(null);
        updateSpeakerState();

        return new View[] {
                micButton,
                speakerButton,
                endButton
        };
    }

    @Override
    protected void bindListeners(SipCall call) {
        // bindListeners depends on initViews having filled the buttons; before that they are null.
        micButton.setOnClickListener(new MicToggleListener(this, call));
        speakerButton.setOnClickListener(new SpeakerToggleListener(this));
        endButton.setOnClickListener(new EndCallListener(this, call));
    }

    /**
     * Updates the mic button icon for the given call.
     * @param call
     */
    final void updateMicState(SipCall call) {
        // A missing call, or a getMicState of false, picks the mic-off icon; only true picks the
        // normal mic icon.
        boolean micMuted = call == null || !getCallManager().getMicState(call.getCallId());
        int micButtonRes = micMuted ? R.drawable.button_calling_toggle_mic_off : R.drawable.button_calling_toggle_mic;
        micButton.setImageResource(micButtonRes);
    }

    /**
     * Updates the speaker button icon.
     */
    final void updateSpeakerState() {
        // The speaker state comes from the CallManager, not from any one call. true selects the
        // speaker-off drawable, and false selects the plain speaker drawable.
        boolean speakerEnabled = getCallManager().getSpeakerState();
        int speakerButtonRes = speakerEnabled ? R.drawable.button_calling_toggle_speaker_off : R.drawable.button_calling_toggle_speaker;
        speakerButton.setImageResource(speakerButtonRes);
    }
    
    @Override
    protected boolean isShownFor(SipCall call) {
        // Ended outgoing calls drop out here; IncomingCallRow takes the ones that ended with an
        // error code.
        return call.isOutgoing() && call.getState() != SipCall.STATE_ENDED;
    }

}
