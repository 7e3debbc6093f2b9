/*
 * The observer ties the adapter to the view. setAdapter moves it from the old adapter to the new
 * one and rebuilds. Every later data change rebuilds again. Children are made anew each time
 * without recycling, so the cost grows with the item count.
 */
package net.weltedor.vaya.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every item of an adapter as a child, for short lists inside a
 * scrolling screen. The children are rebuilt whenever the adapter's data changes.
 */
public class LinearListView extends LinearLayout {

    private ListAdapter adapter;
    private final DataSetObserver observer = new LinearListObserver(this);

    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Vertical unless the layout names another orientation.
     */
    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default here is VERTICAL, unlike LinearLayout's default, so a layout that names no
        // orientation still gets a vertical list.
        setOrientation(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "orientation", VERTICAL));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Stops the old adapter's changes from rebuilding this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    final void rebuild() {
        removeAllViews();
        // A null adapter leaves the view empty.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build every row anew.
            addView(adapter.getView(i, null, this));
        }
    }
}
