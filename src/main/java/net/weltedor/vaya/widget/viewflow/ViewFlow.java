package net.weltedor.vaya.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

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

    public void setOnViewSwitchListener(ViewFlowListener listener) {
        setOnItemSelectedListener(new ViewFlowSelectionListener(listener));
    }

    /**
     * The adapter position of the page shown; 0 while no page is shown.
     */
    public int getmCurrentAdapterIndex() {
        return Math.max(0, getSelectedItemPosition());
    }
}
