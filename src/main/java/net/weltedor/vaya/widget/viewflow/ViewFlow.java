/*
 * Pages are shown with Gallery's selection. Page changes go through a ViewFlowSelectionListener,
 * which drops repeats. setSelection reports a page at once, and Gallery's own later selection
 * event for the same page is then ignored. setAdapter resets the record so the new data's first
 * page is reported.
 */
package net.weltedor.vaya.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Pages through adapter items sideways, one item a page.
 */
public class ViewFlow extends Gallery {

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stays null until setOnViewSwitchListener is called; until then nothing is reported.
     */
    private ViewFlowSelectionListener switchListener;

    public void setOnViewSwitchListener(ViewFlowListener listener) {
        switchListener = new ViewFlowSelectionListener(listener);
        setOnItemSelectedListener(switchListener);
    }

    /**
     * New pages: the first one shown is reported again.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        if (switchListener != null) {
            // Without the reset, a new adapter whose first page is 0 would go unreported if page 0
            // was the last one reported.
            switchListener.reported = INVALID_POSITION;
        }
    }

    /**
     * Shows the page and reports it at once, before its rows are drawn.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (switchListener != null) {
            switchListener.report(getSelectedView(), position);
        }
    }

    /**
     * The adapter position of the page shown; 0 while no page is shown.
     */
    public int getCurrentAdapterIndex() {
        // getSelectedItemPosition gives INVALID_POSITION, which is -1, when nothing is selected;
        // the max turns that into 0.
        return Math.max(0, getSelectedItemPosition());
    }
}
