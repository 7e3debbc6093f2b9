/*
 * Row of incoming-call keys (answer, answer with video, reject) plus hint arrows, inflated from a
 * layout. Availability is stored per operation id and applied only when refresh() runs, so callers
 * set every flag first and then refresh once. A click on any key reaches the select listener with
 * that key's view id.
 */
package net.weltedor.vaya.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import net.weltedor.vaya.R;

/**
 * Answer, answer-with-video and reject for a ringing call, with hint arrows by the answer keys.
 */
public class IncomingCallOperations extends LinearLayout {

    /**
     * Told which operation (its view id) the user picked.
     */
    public interface CallOperationSelectListener {
        void onOperationSelected(int operationId);
    }

    /**
     * Fixed set of keys that get click handlers and that refresh() shows or hides; ids outside it
     * are stored but never applied.
     */
    private static final int[] OPERATION_IDS = { R.id.call_operation_answer, R.id.call_operation_answer_video,
            R.id.call_operation_reject };

    /**
     * Package-visible so OperationClickListener reads it at click time; a listener set after
     * construction is still used.
     */
    CallOperationSelectListener listener;
    /**
     * Operation id to availability; an id that was never set counts as available.
     */
    private final Map<Integer, Boolean> available = new HashMap<Integer, Boolean>();
    private View arrows;

    public IncomingCallOperations(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.incoming_call_operations, this, true);
        arrows = findViewById(R.id.call_operation_arrows);
        // Each key gets its own listener object, all pointing back at this view.
        for (int id : OPERATION_IDS) {
            findViewById(id).setOnClickListener(new OperationClickListener(this));
        }
    }

    public void setCallOperationSelectListener(CallOperationSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next refresh().
     */
    public void setOperationAvailable(int operationId, boolean isAvailable) {
        available.put(operationId, isAvailable);
    }

    public void refresh() {
        for (int id : OPERATION_IDS) {
            final Boolean isAvailable = available.get(id);
            // Example: after setOperationAvailable(answer_video, false) and refresh(), the video
            // key is GONE and takes no space, while answer and reject stay visible.
            findViewById(id).setVisibility(isAvailable == null || isAvailable ? View.VISIBLE : View.GONE);
        }
    }

    public void setAnsweringArrowsVisible(boolean visible) {
        arrows.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
