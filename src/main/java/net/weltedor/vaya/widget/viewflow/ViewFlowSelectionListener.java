package net.weltedor.vaya.widget.viewflow;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes a ViewFlow's selection changes to its ViewFlowListener.
 */
class ViewFlowSelectionListener implements AdapterView.OnItemSelectedListener {

    final ViewFlowListener listener;

    ViewFlowSelectionListener(ViewFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemSelected(view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
