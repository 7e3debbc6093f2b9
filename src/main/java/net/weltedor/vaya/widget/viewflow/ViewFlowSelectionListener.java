/*
 * Both Gallery's selection events and ViewFlow.setSelection pass through report. report forwards a
 * position only when it differs from the last one forwarded.
 */
package net.weltedor.vaya.widget.viewflow;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes a ViewFlow's page changes to its ViewFlowListener, each page once.
 */
class ViewFlowSelectionListener implements AdapterView.OnItemSelectedListener {

    final ViewFlowListener listener;
    /**
     * INVALID_POSITION matches no real position, so the first page is always forwarded.
     */
    int reported = AdapterView.INVALID_POSITION;

    ViewFlowSelectionListener(ViewFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        report(view, position);
    }

    void report(View view, int position) {
        // After setSelection(2) reports page 2, Gallery's later onItemSelected for 2 is dropped.
        if (position != reported) {
            reported = position;
            listener.onItemSelected(view, position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
