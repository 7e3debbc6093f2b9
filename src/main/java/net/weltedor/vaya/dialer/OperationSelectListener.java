/*
 * Bound to one ringing call, it maps the operation id the widget chose to an ActiveCallContent
 * action: answer with audio, answer with video, or end the call.
 */
package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipCall;

import net.weltedor.vaya.R;
import net.weltedor.vaya.dialer.widget.IncomingCallOperations;

/**
 * Answers, answers with video or rejects the ringing call.
 */
class OperationSelectListener implements IncomingCallOperations.CallOperationSelectListener {

    final ActiveCallContent owner;
    final SipCall call;

    OperationSelectListener(ActiveCallContent owner, SipCall call) {
        this.owner = owner;
        this.call = call;
    }

    @Override
    public void onOperationSelected(int operationId) {
        if (operationId == R.id.call_operation_answer) {
            owner.acceptCall(call, false);
        } else if (operationId == R.id.call_operation_answer_video) {
            owner.acceptCall(call, true);
        } else if (operationId == R.id.call_operation_reject) {
            // Rejecting takes the same end-call path as hanging up. Any id other than these three
            // is ignored.
            owner.endCall(call);
        }
    }
}
